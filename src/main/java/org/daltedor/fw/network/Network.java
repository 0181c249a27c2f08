/*
 * Moves one Network_Message per call over byte streams with Java serialization, each call opening
 * its own object stream.
 */
package org.daltedor.fw.network;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class Network {
	
	public static Network_Message readMessage(BufferedInputStream reader) throws IOException, ClassNotFoundException {
		// The constructor blocks until it reads the stream header that each writeMessage call
		// writes with its new ObjectOutputStream.
		ObjectInputStream is = new ObjectInputStream(reader);
		// Only classes under org.daltedor.fw, in java.lang or java.util, or java.awt.Color may be
		// deserialized; any other class is rejected.
		is.setObjectInputFilter(ObjectInputFilter.Config.createFilter("org.daltedor.fw.**;java.lang.*;java.util.*;java.awt.Color;!*"));
		return (Network_Message) is.readObject();
	}
	
	public static void writeMessage (OutputStream writer, Network_Message network_message) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(writer);
        oos.writeObject(network_message);
        oos.flush();
	}
}
