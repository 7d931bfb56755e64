/*
 * Parses one special run into a day type, a departure time and a final station index, shifting the
 * departure by the fast or normal offset the same way Schedule does.
 */
package lorvitia.traffic.sarasibusz;

import java.util.StringTokenizer;

public class SpecialRoute {

	int daytype, departureTime, finalStationIdx; 
	StringTokenizer tok;
		
	/**
	 * raw is "daytype/departureTime/finalStationIdx"; the departure is shifted by the offset.
	 */
	public SpecialRoute(String raw, int fastAddition, int normalAddition){
		tok = new StringTokenizer(raw, "/");
		daytype = Integer.parseInt(tok.nextToken());
		departureTime = Integer.parseInt(tok.nextToken());
		finalStationIdx = Integer.parseInt(tok.nextToken());
		
		if(Moment.isTimeFastRoute(daytype, departureTime))
			departureTime = new Moment(daytype, departureTime).later(fastAddition).getTime();
		else
			departureTime = new Moment(daytype, departureTime).later(normalAddition).getTime();
	}
	
	public int getDaytype() {
		return daytype;
	}

	public int getDepartureTime() {
		return departureTime;
	}
	
	/**
	 * Packs the day type and time like MainActivity's query; daytype 3 and departure 1415 give
	 * 31415.
	 */
	public int getMomInt(){
		return daytype*10000 + departureTime;
	}

	public int getFinalStationIdx() {
		return finalStationIdx;
	}
	
}
