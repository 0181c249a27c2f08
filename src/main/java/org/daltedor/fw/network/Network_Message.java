/*
 * Pairs a String tag with an arbitrary payload object. Network.writeMessage and
 * Network.readMessage send and rebuild the whole pair by serialization. Any non-null payload must
 * itself be Serializable, or writing fails with NotSerializableException.
 */
package org.daltedor.fw.network;

import java.io.Serializable;

public class Network_Message implements Serializable {	
	/**
	 * Both ends must load a class with this same value. If it is changed, older serialized
	 * messages fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 8571003491115994669L;
	
	/**
	 * Both constructors overwrite these defaults, so a null tag passed in stays null.
	 */
	private String	tag 	= "";
	private Object 	object 	= null;
	
	
	public Network_Message(String tag, Object object) {
		super();
		this.tag 	= tag;
		this.object = object;
	}
	
	/**
	 * Builds a tag-only message whose payload is null.
	 */
	public Network_Message(String tag) {
		this(tag, null);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Replaces the payload in place. The instance is mutable and not synchronized.
	 */
	public void seObject(Object object) {
		this.object = object;
	}
	
	@Override
	public String toString () {
		// For example, tag "CSVR00" with no payload prints "CSVR00 NO OBJECT". A null tag prints
		// as "null".
		return this.tag + " " + (object==null ? "NO OBJECT" : object.toString());
	}
}
