/*
 * Keeps the bulky data of each SeqSet compressed in memory and decompresses it into the SeqSet's
 * fields on demand, keeping only about CACHESIZE sets expanded at a time. Data enters through
 * addSeqSet or addRaw, which store a SeqSetData of compressed byte arrays keyed by the SeqSet.
 * expandData restores the fields and records the set as most recently used in the Queue, while
 * trimExpanded nulls the fields of the least recently used sets and passes over locked ones.
 * Numbers are stored as scaled integers, delta-encoded, split into 16-bit halves and then
 * compressed; every public method synchronizes on the manager.
 */
package torrolio;

import java.util.HashMap;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class SeqSetManager implements Debug {

	/**
	 * Eviction starts once more than this many sets are expanded.
	 */
	final int CACHESIZE = 20;

	Deflater _globDeflater = new Deflater();
	Inflater _globInflater = new Inflater();

	/**
	 * Maps each SeqSet to its compressed SeqSetData; a set counts as known to the manager only
	 * once it is in here.
	 */
	HashMap gzSeqSets = new HashMap();
	/**
	 * Sets whose fields currently hold decompressed data; qExpanded orders these same sets by last
	 * use.
	 */
	HashMap mapExpanded = new HashMap();
	Queue qExpanded = new Queue();

	/**
	 * Sets that trimExpanded must leave expanded; the value is only a marker.
	 */
	HashMap lockedSeqSets = new HashMap();

	/**
	 * Running total of compressed bytes added through addSeqSet, printed after each add.
	 */
	long totalGzSize = 0;
	
	public static SeqSetManager globalSSM
		= new SeqSetManager();

	private SeqSetManager()
	{
	}

	private byte[] doCompress ( byte[] in )
	{
		return( ToolBox.globalToolBox.doCompress( in ) );
	}

	private byte[] doDecompress ( byte[] in )
	{
		return( ToolBox.globalToolBox.doDecompress( in ) );
	}

	/**
	 * Replaces each element after the first with its difference from the previous original value,
	 * in place: [5, 7, 10] becomes [5, 2, 3]. deltaPlus undoes this.
	 */
	private void deltaMinus ( int[] in )
	{
		if ( in.length < 1 )
			return;
		int old = in[0];
		for ( int i = 1; i < in.length; i++ ) {
			int tmp = in[i];
			in[i] = in[i] - old;
			old = tmp;
		}
	}

	private void deltaPlus ( int[] in )
	{
		if ( in.length < 1 )
			return;
		int old = in[0];
		for ( int i = 1; i < in.length; i++ ) {
			// Adds the running total back, so [5, 2, 3] returns to [5, 7, 10].
			in[i] = old + in[i];
			old = in[i];
		}
	}

	private int[] scores2Int ( double scores[][] )
	{
		int sMax = scores.length;
		// Needs at least one row; every row is assumed to be as long as the first.
		int oMax = scores[0].length;

		int[] dscores = new int[sMax * oMax];
		for ( int scNum = 0; scNum < sMax; scNum++ ) {
			for ( int oligoNum = 0; oligoNum < oMax; oligoNum++ ) {
				double d = scores[scNum][oligoNum];
				// Keeps three decimals by truncation: 0.8765 becomes 876 and is restored as 0.876.
				int i = (int) (d * 1000); 
				dscores[scNum * oMax + oligoNum] = i;
			}
		}

		return dscores;
	}

	private double[][] int2Scores ( int[] scoresInt, int rows )
	{
		int sMax = rows;
		// Row length is recovered from the total length and the row count stored in
		// SeqSetData.numScores.
		int oMax = scoresInt.length / rows;

		double[][] scores = new double[sMax][oMax];
		for ( int scNum = 0; scNum < sMax; scNum++ ) {
			for ( int oligoNum = 0; oligoNum < oMax; oligoNum++ ) {
				int i = scoresInt[scNum * oMax + oligoNum];
				double d = (double)i / (double)1000;
				scores[scNum][oligoNum] = d;
			}
		}

		return scores;
	}

	private byte[] compressScores ( double[][] scores )
	{
		return doCompress( packData( scores2Int( scores ) ) );
	}

	private byte[] packData( int[] data )
	{
		// Mutates the caller's array, which is why compressLengths passes a clone.
		deltaMinus( data );
		int l = data.length;
		byte[] bytes = new byte[l * 2];
		for ( int i = 0; i < l; i++ ) {
			// Each delta is stored as 16 bits, low bytes in the first half of the output and high
			// bytes in the second half, so a round trip is exact only when every delta fits the
			// short range. For 300 (0x012C), the low half gets 0x2C and the high half gets 0x01.
			short s = (short) data[i];
			bytes[i] = (byte) (s & 0xff);
			bytes[l + i] = (byte) (s >> 8);
		}
		return(bytes);
	}

	private double[][] decompressScores ( byte[] gzScores, int rows )
	{
		return int2Scores( unpackData( doDecompress( gzScores ) ), rows );
	}
	
	private int[] unpackData( byte[] bytes )
	{
		int l = bytes.length / 2;
		int[] data = new int[l];
		for ( int i = 0; i < l; i++ ) {
			// The short cast restores the sign of negative deltas before deltaPlus rebuilds the
			// values.
			data[i] = (short) ((bytes[i] & 0xff) | (bytes[l + i] << 8));
		}

		deltaPlus( data );

		return data;
	}

	private byte[] compressLengths ( int[] lengths )
	{
		// Cloned because packData delta-encodes its argument in place.
		return doCompress( packData( lengths.clone() ) );
	}

	private int[] decompressLengths ( byte[] gzLengths )
	{
		return unpackData( doDecompress( gzLengths ) );
	}

	private byte[] compressTm ( double[] tm )
	{
		int[] ar = new int[tm.length];
		for ( int i = 0; i < tm.length; i++ ) {
			// Keeps one decimal by truncation: 58.37 is stored as 583 and read back as 58.3.
			ar[i] = (int) (tm[i] * 10);
		}
		return doCompress( packData( ar ) );
	}
	
	private double[] decompressTm ( byte[] gzTm )
	{
		int[] data = unpackData( doDecompress( gzTm ) );
		double[] tm = new double[ data.length ];
		for ( int i = 0; i < data.length; i++ ) {
			tm[i] = (double) data[i] / 10;
		}
		return tm;
	}

	public synchronized void unLockSeqSet ( SeqSet seqSet )
	{
		lockedSeqSets.remove( seqSet );
	}

	public synchronized void lockSeqSet ( SeqSet seqSet )
	{
		// Expanding first fills the set's fields, and the lock then keeps trimming from clearing
		// them; a set the manager does not hold is still recorded as locked.
		expandData( seqSet );
		lockedSeqSets.put( seqSet, Boolean.TRUE );
	}

	public synchronized boolean expandData ( SeqSet seqSet )
	{
		// Returns false for sets never added, leaving their fields untouched.
		if ( !gzSeqSets.containsKey( seqSet ) )
			return false;
		if ( !mapExpanded.containsKey( seqSet ) ) {
			// Trimming runs before the new entry is added, so the count can reach CACHESIZE + 1:
			// at 21 expanded, the oldest unlocked set is evicted down to 20, and this set makes 21
			// again.
			trimExpanded();
			SeqSetData ssd = (SeqSetData) gzSeqSets.get( seqSet );
			seqSet.seqStr = new String( doDecompress( ssd.gzSeq ) );
			seqSet.oScores = decompressScores( ssd.gzScores, ssd.numScores );
			seqSet.oligoLenghts = decompressLengths( ssd.gzLengths );
			seqSet.oligoTm = decompressTm( ssd.gzTm );
			if ( ssd.gzAnn != null )
				seqSet.annStr = new String( doDecompress( ssd.gzAnn ) );
			// Registering the set in both structures means the next call only moves it to the top
			// of the queue.
			mapExpanded.put( seqSet, ssd );
			qExpanded.push( seqSet );
		} else {
			// Already expanded, so only its recency is updated.
			qExpanded.toTop( seqSet );
		}
		return true;
	}

	private boolean needsTrimming()
	{
		return ( mapExpanded.size() > CACHESIZE );
	}

	private void trimExpanded ()
	{
		while ( needsTrimming() ) {
			// Pops the least recently used set, and an empty queue ends trimming even if the cache
			// is still over size. A locked set is also removed from the queue by this pop, so it
			// stays expanded but is no longer a candidate for later trims.
			SeqSet seqSet = (SeqSet) qExpanded.pop();

			if ( seqSet == null )
				return;

			// Some are locked
			if ( lockedSeqSets.containsKey( seqSet ) )
				continue;

			// Eviction drops the set from the expanded map and nulls every decompressed field,
			// including twScores, which expandData does not restore.
			mapExpanded.remove( seqSet );
			seqSet.oScores = null;
			seqSet.oligoLenghts = null;
			seqSet.oligoTm = null;
			seqSet.seqStr = null;
			seqSet.twScores = null;
			seqSet.annStr = null;
		}
	}

	/**
	 * Stores a set from raw integer arrays without expanding it, so its fields are filled on the
	 * first expandData. Only the first numOligos entries of oligoLen, oligoTm and each score row
	 * are used. Tm values and scores are packed as given, while decompressTm later divides by 10
	 * and int2Scores by 1000.
	 */
	public synchronized SeqSet addRaw(SeqData sdata, int oligoLen[], int oligoTm[], int oScores[][], int numOligos)
	{
		SeqSet seqSet = new SeqSet();

		seqSet.scoreWeights 	= sdata.weightSet;
		seqSet.seqName			= sdata.seqName;
		seqSet.seqNote			= sdata.notes;
		seqSet.numOligos		= numOligos;

		SeqSetData ssd = new SeqSetData();
		ssd.owner = seqSet;
		ssd.gzSeq = doCompress(sdata.seqStr.getBytes());
		ssd.gzAnn = doCompress(sdata.seqAnn.getBytes());

		// Lengths
		int[] tmpi = new int[numOligos];
		System.arraycopy(oligoLen, 0, tmpi, 0, numOligos);
		// packData delta-encodes tmpi in place, which is harmless because the next arraycopy
		// overwrites the same numOligos entries.
		ssd.gzLengths = doCompress( packData( tmpi ) );

		// Tm
		System.arraycopy(oligoTm, 0, tmpi, 0, numOligos);
		ssd.gzTm = doCompress( packData( tmpi ) );

		// oligo Scores
		ssd.numScores = oScores.length;
		// Scores are flattened row by row: row r, oligo i goes to r * numOligos + i, the layout
		// int2Scores reads back.
		tmpi = new int[ numOligos * ssd.numScores ]; 
		for(int r=0; r<ssd.numScores; r++) {
			for(int i=0; i<numOligos; i++)
				tmpi[r*numOligos+i] = oScores[r][i];
		}
		ssd.gzScores = doCompress( packData( tmpi ) );

		// The set is not added to mapExpanded or qExpanded here, and totalGzSize is not updated.
		gzSeqSets.put( seqSet, ssd );

		return seqSet;
	}
	
	public synchronized void addAnn(SeqSet seqSet, String ann)
	{
		// Unknown sets are ignored. A collapsed set picks up the new annotation from gzAnn on its
		// next expansion, so only an expanded set needs annStr written now.
		if( gzSeqSets.containsKey( seqSet ) ) {
			SeqSetData ssd = (SeqSetData)gzSeqSets.get( seqSet );
			ssd.gzAnn = doCompress( ann.getBytes() );
			if( mapExpanded.containsKey( seqSet ) ) {
				seqSet.annStr = ann;
			}
		}
	}
	
	public synchronized void addSeqSet ( SeqSet seqSet, String seq,
			double[][] scores, int[] oligoLen, double[] oligoTm )
	{

		// A set that is already stored is left unchanged, including its compressed data.
		if ( gzSeqSets.containsKey( seqSet ) )
			return;

		SeqSetData ssd = new SeqSetData();
		ssd.owner = seqSet;
		ssd.gzSeq = doCompress( seq.getBytes() );
		ssd.gzScores = compressScores( scores );
		ssd.numScores = scores.length;
		ssd.gzLengths = compressLengths( oligoLen );
		ssd.gzTm = compressTm( oligoTm );

		totalGzSize += ( ssd.gzLengths.length
						+ ssd.gzScores.length
						+ ssd.gzSeq.length
						+ ssd.gzTm.length );
		System.out.println( "gzData: " + ( totalGzSize / 1024 ) + "kb" );

		gzSeqSets.put( seqSet, ssd );

		// Mark as expanded and add to the queue
		trimExpanded();
		// Marks the set expanded without writing any of its fields; no annotation is stored, so a
		// later expansion leaves annStr alone.
		mapExpanded.put( seqSet, ssd );
		qExpanded.push( seqSet );
	}

	/**
	 * Decompresses each part of ssd and prints every entry that differs from the given inputs,
	 * reading the first 25 oligos of each array.
	 */
	private void testGz ( String seq, double[][] scores, int[] oligoLen,
			double[] oligoTm, SeqSetData ssd )
	{
		String tmp = new String( doDecompress( ssd.gzSeq ) );
		if ( !seq.equals( tmp ) )
			System.err.println( "gzSeq != seq\n" + seq + "\n" + tmp );

		double[][] oScores = decompressScores( ssd.gzScores, scores.length );
		for ( int i = 0; i < oScores.length; i++ ) {
			for ( int j = 0; j < 25; j++ ) {
				double d_a = oScores[i][j];
				double d_b = scores[i][j];
				if ( d_a != d_b )
					System.out.println( i + ":" + j + "\t" + d_a + "!=" + d_b );
			}
		}

		int[] oLen = decompressLengths( ssd.gzLengths );
		for ( int i = 0; i < 25; i++ ) {
			if ( oLen[i] != oligoLen[i] )
				System.out.println( i + ":" + oLen[i] + " - " + oligoLen[i] );
		}

		double[] oTm = decompressTm( ssd.gzTm );
		for ( int i = 0; i < 25; i++ ) {
			if ( oTm[i] != oligoTm[i] )
				System.out.println( i + ":" + oTm[i] + " - " + oligoTm[i] );
		}

	}

	/**
	 * Prints raw and compressed sizes for each part, counting 8 bytes per score or Tm double, 4
	 * per length int and one per sequence character, then prints the overall ratio.
	 */
	private void printInfo ( String seq, double[][] scores, int[] oligoLen,
			double[] oligoTm, SeqSetData ssd )
	{
		int l = 0;
		int gzTot = 0;
		int oTot = 0;

		System.out.println( "l Seq:   " + seq.length() );
		System.out.println( "l gzSeq: " + ssd.gzSeq.length );
		System.out.println( "% gzSeq: " + ( ssd.gzSeq.length * 100.0 / (double) seq.length() ) );
		oTot += seq.length();
		gzTot += ssd.gzSeq.length;

		l = ( scores.length * scores[0].length * 8 );
		System.out.println( "l Scores:   " + l );
		System.out.println( "l gzScores: " + ssd.gzScores.length );
		System.out.println( "% gzScores: " + ( ssd.gzScores.length * 100.0 / (double) l ) );
		oTot += l;
		gzTot += ssd.gzScores.length;

		l = ( oligoLen.length * 4 );
		System.out.println( "l oLen:   " + l );
		System.out.println( "l gzLen:  " + ssd.gzLengths.length );
		System.out.println( "% gzLen:  " + ( ssd.gzLengths.length * 100.0 / (double) l ) );
		oTot += l;
		gzTot += ssd.gzLengths.length;

		l = ( oligoTm.length * 8 );
		System.out.println( "l tm:     " + l );
		System.out.println( "l gzTm:   " + ssd.gzTm.length );
		System.out.println( "% gzTm:   " + ( ssd.gzTm.length * 100.0 / (double) l ) );
		oTot += l;
		gzTot += ssd.gzTm.length;

		System.out.println( "l total:   " + oTot );
		System.out.println( "l gzTotal: " + gzTot );
		System.out.println( "% gzTotal: " + ( gzTot * 100.0 / (double) oTot ) );
		System.out.println( "---" );
	}

	/**
	 * Recency order built on two maps: mapQueue goes from an increasing key to the object, and
	 * mapReverse from the object back to its key. Moving an object to the top deletes its old key
	 * and pushes it under a new one, leaving a gap that pop skips, so no elements are ever
	 * shifted.
	 */
	class Queue {

		HashMap mapQueue = new HashMap();
		HashMap mapReverse = new HashMap();
		long low = 1;
		long hi = 1;

		public void push ( Object o )
		{
			Long key = new Long( hi );
			mapQueue.put( key, o );
			mapReverse.put( o, key );
			hi++;
		}

		public Object pop ()
		{
			// Advances low past gaps left by toTop until a live key is found; returns null once
			// low reaches hi.
			while ( low != hi ) {
				Long key = new Long( low );
				low++;
				if ( mapQueue.containsKey( key ) ) {
					Object popObj = mapQueue.remove( key );
					mapReverse.remove( popObj );
					return popObj;
				}
			}
			return null;
		}

		public void toTop ( Object o )
		{
			if ( !mapReverse.containsKey( o ) ) {
				push( o );
			} else {
				Long key = (Long) mapReverse.get( o );
				// Already at top
				if ( key.longValue() == hi )
					return;
				// Don't pop it but just remove the mapQueue key/val
				mapQueue.remove( key );
				push( o );
			}
		}

		public long size()
		{
			return mapQueue.size();
		}
	}

	class SeqSetData {
		public SeqSet owner = null;
		public byte[] gzSeq = null;
		public byte[] gzAnn = null;		// Annotation
		public byte[] gzScores = null;
		public byte[] gzTm = null;
		public byte[] gzLengths = null;
		/**
		 * Number of score rows, needed to rebuild the two-dimensional score array.
		 */
		public int numScores = 0;
	}
}
