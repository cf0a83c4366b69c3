package de.brarenix.woman.Tools;

import java.io.Serializable;

/*
 * The serialized values of one part, as stored in the database
 */
public class DataHolder implements Serializable {

	/**
	 * Kept fixed so rows already stored still deserialize after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each field is one value run through Serializer.serializeObject; reading it back needs
	 * deserializeObject and a cast.
	 */
	public byte[] _catName;
	public byte[] _elementId;
	public byte[] _xPos;
	public byte[] _yPos;
	public byte[] _scaleX;
	public byte[] _scaleY;
	public byte[] _tempScaleX;
	public byte[] _tempScaleY;
	public byte[] _endScaleX;
	public byte[] _endScaleY;
	public byte[] _currentCat;
	public byte[] _currentId;
}
