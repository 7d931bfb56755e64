/*
 * Parses one stop's description and its four day-type timetables, then answers a query for a
 * moment as one space-separated string: the previous departure, the moment itself, the arrival at
 * a chosen final stop and the upcoming departures. Special routes that run past that final stop
 * are merged into the timetable in time order. The constructor reads MainActivity's travel-time
 * arrays, loadSchedules must run before showOptions, and each method reassigns tok as scratch
 * before using it.
 */
package lorvitia.traffic.sarasibusz;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BusStop {
	int globalIndex;
	boolean direction;
	boolean isBothDirection;
	int invertedStopId;
	int numberOfFollowingStops;
	/**
	 * Stays an empty array when the description has no special route list, so checkSpecials then
	 * returns an empty string.
	 */
	SpecialRoute[] specials = new SpecialRoute[0];
	
	Schedule schoolSchedule;
    Schedule summerSchedule;
    Schedule saturdaySchedule;
    Schedule sundaySchedule;
    
	StringTokenizer tok;
	
	// direction * bothDirection * invertedId * numberOfFollowingStops [* comma-separated special routes]
	public BusStop(int g,String s) {
		globalIndex = g;
		tok = new StringTokenizer(s, "*");
		direction = Boolean.parseBoolean(tok.nextToken());
		isBothDirection = Boolean.parseBoolean(tok.nextToken());
		invertedStopId = Integer.parseInt(tok.nextToken());
		numberOfFollowingStops = Integer.parseInt(tok.nextToken());
		if (tok.hasMoreTokens()){//The special route list is optional
			String speclist = tok.nextToken();
			tok = new StringTokenizer(speclist,",");
			specials = new SpecialRoute[tok.countTokens()];
			for (int j = 0; j < specials.length; j++) {
				specials[j] = new SpecialRoute(tok.nextToken(), MainActivity.timeDistanceFast[globalIndex], MainActivity.timeDistanceNormal[globalIndex]);
			}
		}
	}
	
	/**
	 * Expects at least four "/"-separated parts, in the order school, summer, Saturday, Sunday,
	 * stored with the day types 1 to 4 that showOptions switches on; extra parts are ignored, and
	 * fewer parts make nextToken throw.
	 */
	public void loadSchedules(String sch, int fastAddition, int normalAddition){
		tok = new StringTokenizer(sch,"/");
		schoolSchedule = new Schedule(tok.nextToken(),1,fastAddition,normalAddition);
        summerSchedule = new Schedule(tok.nextToken(),2,fastAddition,normalAddition);
        saturdaySchedule = new Schedule(tok.nextToken(),3,fastAddition,normalAddition);
        sundaySchedule = new Schedule(tok.nextToken(),4,fastAddition,normalAddition);
	}
	
	private String checkSpecials(Moment m){//Space-separated indexes of the specials still departing on the moment's day type
		StringBuilder indexes = new StringBuilder("");
		for (int q = 0; q < specials.length; q++) {
      if (m.getType() == specials[q].getDaytype())//Valid type
        if (m.getTime() < specials[q].getDepartureTime())//Valid time
          indexes.append(q + " ");
    }
		// Drops the trailing space, so "0 3 " becomes "0 3".
		if (indexes.length() > 0)
			indexes.deleteCharAt(indexes.length() - 1);
		return indexes.toString();
	}
	
	// Returns the previous departure, the moment itself, the arrival at the final stop and the following departures
	public String showOptions(int momInt,int finStIdx){
		Moment one = new Moment(momInt);
        ArrayList<Moment> schedArr;
        switch (one.getType()){
        case 1:
          schedArr = schoolSchedule.showAllOptions(one);
          break;
        case 2:
          schedArr = summerSchedule.showAllOptions(one);
          break;
        case 3:
          schedArr = saturdaySchedule.showAllOptions(one);
          break;
        case 4:
          schedArr = sundaySchedule.showAllOptions(one);
          break;
        // Any day type other than 1 to 4 gives an empty list, so no timetable entries are used.
        default:
          schedArr = new ArrayList<Moment>();
          break;        
      }
      
      tok = new StringTokenizer(checkSpecials(one));//Converts list of special route indexes like "0 3 11" into a "tokenizeable" String
      int specialsListSize = tok.countTokens();
      if (specialsListSize > 0){//There is at least one special for this moment
        while (tok.hasMoreTokens()){
          int selectedSpecial = Integer.parseInt(tok.nextToken());
          // Only specials whose final station index is above the requested one are inserted.
          if (finStIdx < specials[selectedSpecial].getFinalStationIdx()) {
            int y = schedArr.size();
            while (specials[selectedSpecial].getDepartureTime() < schedArr.get(y-1).getTime()) y--;
            schedArr.add(y,new Moment(specials[selectedSpecial].getMomInt()));// Special added
          }
        }
      }
	    StringBuilder options;
      // With only one entry the arrival and next-departure slots get the literal placeholder
      // instead.
      if (schedArr.size()<2) {//No next departure
        options = new StringBuilder(schedArr.get(0).getMomentTimeFormat());
        options.append(" " + one.getMomentTimeFormat());
        options.append(" Nincs");
        options.append(" Nincs");
      } else {
        int departT;
        // Travel time is the difference of cumulative distances, for example fast values 25 at the
        // final stop and 10 here give later(15) on the next departure.
        if (schedArr.get(1).isFastRouteMoment()){
          departT = MainActivity.timeDistanceFast[finStIdx] - MainActivity.timeDistanceFast[globalIndex];//Fast route
        } else {
          departT = MainActivity.timeDistanceNormal[finStIdx] - MainActivity.timeDistanceNormal[globalIndex];//Normal route
        }
        options = new StringBuilder(schedArr.get(0).getMomentTimeFormat());
        options.append(" " + one.getMomentTimeFormat());
        options.append(" " + schedArr.get(1).later(departT).getMomentTimeFormat());
        // Starts at 1, so the next departure appears both as the base of the arrival and first in
        // the departure list.
        for(int sL=1;sL<schedArr.size();sL++){
          options.append(" ");
          options.append(schedArr.get(sL).getMomentTimeFormat());
        }
      }
      
	    return options.toString();	    
	}
}
