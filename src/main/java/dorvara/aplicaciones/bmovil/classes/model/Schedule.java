package dorvara.aplicaciones.bmovil.classes.model;

/**
 * Service hours of one day of the hours catalog: the day and the hour range.
 */
public class Schedule implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String day;

	private String hour;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}
}
