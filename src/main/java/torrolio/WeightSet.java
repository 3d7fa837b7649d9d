/*
 * Keeps annotation score weights with their fractions of the total, recomputed on each accepted
 * change, and a version counter that setWeights raises so holders can spot new weights.
 */
package torrolio;

//Class to hold annotation weight sets
public class WeightSet {

    protected double[] scoreWeights = null;
    protected double[] scorePercW = null;
    public String[] scoreNames = null;
    protected int version = 0;

    public WeightSet( double[] initialWeights, String[] scoreNames ){
	// The arrays are kept, not copied, so editing them later bypasses the fractions and the
	// version.
	this.scoreWeights = initialWeights;
	calcPercWeights();
	this.scoreNames = scoreNames;
    }

    //calculates real weigths s.t. they sum up to 1, i.e.
    //each annotation weight constitutes a fraction of 1
    //that adds up to one for all annotations
    private void calcPercWeights() {
	if( this.scoreWeights == null ) {
	    this.scorePercW = null;
	    return;
	}
	this.scorePercW = new double[this.scoreWeights.length];
	double totScore = 0.0;
	for( int i = 0; i < this.scoreWeights.length; i++ ) {
	    totScore += this.scoreWeights[i];
	}
	for( int i = 0; i < this.scoreWeights.length; i++ ) {
	    // Weights {1, 3} sum to 4 and give {0.25, 0.75}; a zero total gives NaN or infinite
	    // fractions.
	    this.scorePercW[i] = this.scoreWeights[i]/totScore;
	}
    }

    public void setWeights( double[] newWeights ) {
	// A different length is only reported, keeping the old weights and version; any length is
	// accepted while no weights are set.
	if( this.scoreWeights != null && newWeights.length != this.scoreWeights.length ) {
	    System.err.println( "newWeights.length != scoreWeights.length" );
	    return;
	}
	this.scoreWeights = newWeights;
	calcPercWeights();
	try {
	     this.version++;
	} catch( Exception ex ) {
	    this.version=0;
	}
    }

    public double[] getWeights() {
	return this.scoreWeights;
    }

    public int numWeights() {
	if( this.scoreWeights  ==  null ) {
	    return 0;
	}
	else {
	    return this.scoreWeights.length;
	}
    }

    public String[] getScoreNames() {
	return this.scoreNames;
    }

    public int getVersion() {
	return this.version;
    }
}
