/*
 * Holds one FASTA record: description, notes and a sequence stored only as deflated bytes through
 * the shared ToolBox, next to a CRC32 of the uncompressed text. setSeq compresses and checksums
 * together, getSeq inflates again on every call, and a null description or notes becomes an empty
 * string.
 */
package torrolio;

/*
The SimpleFastaSeq structure uses a description (desc),
a sequence (seq, CGATGTAACCGTAAGT...) and notes (notes)
*/

public class SimpleFastaSeq implements Debug {
    protected String desc = "";
    protected String notes = "";
    private byte[] gzSeq = null;
    private long crc32 = 0L;
    
    public SimpleFastaSeq( String description, String seq, String notes ) {
	setSeq( seq ); setDescription( description ); setNotes( notes );
    }

    public SimpleFastaSeq() {
    }

    public long getCRC32() {
	return this.crc32;
    }

    /**
     * A null seq is ignored, keeping the earlier bytes and checksum; if no sequence was ever set,
     * getSeq returns "" and the checksum stays 0.
     */
    public void setSeq( String seq ) {
	if( seq != null ) {
	    this.gzSeq = ToolBox.globalToolBox.doCompress( seq.getBytes() );
	    this.crc32 = ToolBox.crc32FromString( seq );
	} //endif -- seq != null
    }

    public String getSeq() {
	if( this.gzSeq == null ) {
	    return "";
	}
	else {
	    return new String( ToolBox.globalToolBox.doDecompress( this.gzSeq ) );
	}
    }
    
    public void setDescription( String desc ) {
        if( desc != null ) {
	    this.desc = desc;
	}
	else {
	    this.desc = "";
	}
    }

    public String getDescription() {
	return this.desc;
    }

    public void setNotes( String notes ) {
        if( notes != null ) {
	    this.notes = notes;
	}
	else {
	    this.notes = "";
	}
    }

    public String getNotes() {
	return this.notes;
    }

    /**
     * Gives only the header line, with a space between description and notes even when notes are
     * empty.
     */
    public String toString() {
	return ">" + desc + " " + notes + "\n";
    }
}
