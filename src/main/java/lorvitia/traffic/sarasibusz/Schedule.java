/*
 * Holds one day type's departure times for a stop. At construction each time is shifted by the
 * fast or normal offset that Moment.isTimeFastRoute picks. showAllOptions then lists the
 * departures around a given moment.
 */
package lorvitia.traffic.sarasibusz;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Schedule {

	int[] mySchedule;
	StringTokenizer tok;
	
	public Schedule(String rawTimes, int type, int fastAddition, int normalAddition){
		
		tok = new StringTokenizer(rawTimes, ",");
		mySchedule = new int[tok.countTokens()];
		
		for(int i=0;i<mySchedule.length; i++){
			mySchedule[i] = Integer.parseInt(tok.nextToken());
		}

		for(int i=0;i<mySchedule.length; i++){
			if(Moment.isTimeFastRoute(type, mySchedule[i])){
				mySchedule[i] = new Moment(type, mySchedule[i]).later(fastAddition).getTime();
			}else{
				mySchedule[i] = new Moment(type, mySchedule[i]).later(normalAddition).getTime();
			}
		}
	}
	
	public ArrayList<Moment> showAllOptions(Moment now){

		ArrayList<Moment> options = new ArrayList<Moment>();
			
		int a = 0;
		// Skips entries earlier than now, so a stops at the first entry that is not earlier; 700,
		// 730 and 800 with now at 745 give a 2, previous 730 and the single option 800.
		while(a<mySchedule.length && mySchedule[a]<now.getTime())
			a++;

			if(a>0) //optionslist[0] is "prev"
				options.add(new Moment(now.getType(), mySchedule[a-1]));
			else
				options.add(new Moment());
		
		for(;a<mySchedule.length;a++){
			options.add(new Moment(now.getType(), mySchedule[a]));
		}
		options.trimToSize();
		return options;
	}
	
}
