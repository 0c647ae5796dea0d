package dorvara.aplicaciones.bmovil.classes.model;

/**
 * A movement of an account statement: its date, concept, amount (signed for display), detail,
 * and the authorization and application dates.
 */
public class Movement {

	private final String date;

	private final String concept;

	private final String amount;

	private final String detail;

	private final String startDate;

	private final String endDate;

	public Movement(String date, String concept, String amount, String detail, String startDate, String endDate) {
		this.date = date;
		this.concept = concept;
		this.amount = amount;
		this.detail = detail;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public String getDate() {
		return date;
	}

	public String getConcept() {
		return concept;
	}

	public String getAmount() {
		return amount;
	}

	public String getDetail() {
		return detail;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
