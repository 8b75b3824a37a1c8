/*
 * File chooser filter that accepts files whose names end with any of the given suffixes, and
 * accepts directories when allowDirChange is set so the user can navigate.
 */
package torrolio;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

public class SimpleFileFilter extends FileFilter {
	protected ArrayList exts = new ArrayList();
	protected String desc = "";
	protected boolean allowDirChange = true;

	public SimpleFileFilter( String ext, String desc, boolean allowDirChange )
	{
		super();
		this.exts.add( ext );
		this.desc = desc;
		this.allowDirChange = allowDirChange;
	}

	public SimpleFileFilter( String exts[], String desc, boolean allowDirChange )
	{
		super();
		for( int i=0; i<exts.length; i++ ) {
			this.exts.add( exts[i] );
		}
		this.desc = desc;
		this.allowDirChange = allowDirChange;
	}

	public boolean accept( File fFile )
	{
		// With allowDirChange false, directories are judged by their names like files.
		if( fFile.isDirectory() & allowDirChange ) return true;
		String ext;
		for(Iterator i=exts.iterator(); i.hasNext(); ) {
			ext = (String)i.next();
			// Suffixes are matched case-sensitively and as given, so ".fa" matches "x.fa" but not
			// "x.FA".
			if( fFile.getName().endsWith( ext ) ) {
				return true;
			}
		}
		return false;
	}

	public String getDescription()
	{
		return desc;
	}
}
