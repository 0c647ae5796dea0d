package welvovia.aplicaciones.resultados.to;

import java.io.Serializable;

/**
 * One input field of a confirmation screen (card, NIP, password, CVV or OTP): whether it shows,
 * its label, the help text under it and the value it starts with.
 */
public class ItemTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean visible = Boolean.FALSE;

	private String label;

	private String instruction;

	private String code;

	public final Boolean getVisible() {
		return visible;
	}

	public final void setVisible(final Boolean visible) {
		this.visible = visible;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(final String label) {
		this.label = label;
	}

	public final String getInstruction() {
		return instruction;
	}

	public final void setInstruction(final String instruction) {
		this.instruction = instruction;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(final String code) {
		this.code = code;
	}
}
