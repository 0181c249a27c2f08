/*
 * Callback that showErrorLog calls with the definition level after writing a crash dump.
 */
package org.daltedor.fw.log.implement;

public interface LogInterface {
	public void fireCrash(int level);
}
