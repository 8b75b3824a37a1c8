/*
 * Holds one FASTA entry, keeping its sequence compressed through ToolBox along with a CRC32 of the
 * sequence computed when it is set, so duplicates can be found without decompressing. Description
 * and notes are never null.
 */
package torrolio;

public class SimpleFastaSeq implements Debug {

	protected String desc = "";
	protected String notes = "";
	private byte[] gzSeq = null;
	private long crc32 = 0;

	public SimpleFastaSeq(String desc, String seq, String notes){
		setSeq(seq);
		setDescription(desc);
		setNotes(notes);
	}

	public SimpleFastaSeq(){
	}
	
	public long getCRC32()
	{
		return crc32;
	}
	
	public void setSeq(String seq) {
		// A null sequence leaves the previous data and checksum in place.
		if(seq!=null) {
			gzSeq = ToolBox.globalToolBox.doCompress(seq.getBytes());
			crc32 = ToolBox.crc32FromString(seq);
		}
	}
	
	public String getSeq() {
		if( gzSeq == null )
			return "";
		// Decompresses on every call; an entry whose sequence was never set returns "".
		return new String(ToolBox.globalToolBox.doDecompress(gzSeq));
	}

	public void setDescription(String desc)
	{
		if(desc!=null) this.desc = desc;
		else this.desc = "";
	}

	public String getDescription()
	{
		return desc;
	}

	public void setNotes(String notes)
	{
		if(notes!=null) this.notes = notes;
		else this.notes = "";
	}

	public String getNotes()
	{
		return notes;
	}

	public String toString() {
		return(">"+desc+" "+notes+"\n");
	}
}
