package app.resources;

public final class ResourceIds {

	// Styleable arrays holding a single attribute id each
	public static final int[] attrIds = new int[] { 2130969257 };

	/**
	 * Both arrays are meant to be passed where an int[] of styleable attributes is expected.
	 */
	public static final int[] styleIds = new int[] { 2130968676 };

}
