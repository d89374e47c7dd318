package kal.FlightInfo.entities;

/**
 * One calendar event from FlightSchedule: subject, start and end date text and description.
 */
public class KalSchedule {
	private String subject;
	private String startdt;
	private String enddt;
	private String desc;

	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getStartdt() {
		return startdt;
	}
	public void setStartdt(String startdt) {
		this.startdt = startdt;
	}
	public String getEnddt() {
		return enddt;
	}
	public void setEnddt(String enddt) {
		this.enddt = enddt;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
