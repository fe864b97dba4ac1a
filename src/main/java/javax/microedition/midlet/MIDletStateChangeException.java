package javax.microedition.midlet;

/**
 * Thrown by MIDlet.destroyApp when the MIDlet refuses the state change. Checked, as in J2ME.
 */
public class MIDletStateChangeException extends Exception {

	/**
	 * Fixed, because the class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;

	public MIDletStateChangeException() {
		super();
	}

	public MIDletStateChangeException(String s) {
		super(s);
	}
}
