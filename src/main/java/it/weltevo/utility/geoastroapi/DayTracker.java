/*
 * Tracks a day phase (day, night, sunset, sunrise) and a progress level within sunset or sunrise.
 * update() either fixes the phase by type or, in current-time mode, compares seconds since
 * midnight with the offset fields, which callers must set first. move() instead steps the levels
 * forward, cycling sunrise into sunset and back.
 */
package it.weltevo.utility.geoastroapi;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayTracker
{
	public float DAYPHASE_VEL=0.01f;
	public final static int DAYPHASE_DAY=0;
	public final static int DAYPHASE_NIGHT=1;
	public final static int DAYPHASE_SUNSET=2;
	public final static int DAYPHASE_SUNRISE=3;
	public final static int DAY_TRACKER_CURRENT_TIME=0;
	public final static int DAY_TRACKER_DAY_ALWAIS=1;
	public final static int DAY_TRACKER_NIGHT_ALWAIS=2;
	public final static int DAY_TRACKER_SUNSET_ALWAIS=3;
	
	public int type=DAY_TRACKER_CURRENT_TIME;
	public int phase=DAYPHASE_DAY;
	public float sunsetLevel=0f;
	public float sunriseLevel=0f;
	public int sunsetBeginOffset;
	public int sunsetEndOffset;
	public int twilightBeginOffset;
	public int twilightEndOffset;
	public int sunsetOffset;
	public int sunriseOffset;
	
	public void update()
	{
		if(type==DAY_TRACKER_CURRENT_TIME)
		{
			Calendar cal=new GregorianCalendar();
			// Seconds since midnight, e.g. 06:30:00 gives 23400, so the offset fields use the same
			// unit.
			int curOff=cal.get(Calendar.HOUR_OF_DAY)*3600+cal.get(Calendar.MINUTE)*60+cal.get(Calendar.SECOND);
			if(curOff>twilightBeginOffset && curOff < twilightEndOffset)
			{
				if(curOff > twilightBeginOffset && 
						curOff <= sunriseOffset)
				{
					phase=DAYPHASE_SUNRISE;
					// Rises from 0 at twilight begin to 1 at sunrise; e.g. begin 20000, sunrise
					// 24000, now 22000 gives 0.5.
					sunriseLevel=((float)(curOff - twilightBeginOffset)/((float)sunriseOffset - twilightBeginOffset));
				}
				else if(curOff > sunsetBeginOffset && 
						curOff <= sunsetEndOffset)
				{
					phase=DAYPHASE_SUNSET;
					sunsetLevel=((float)(curOff - sunsetBeginOffset)/((float)sunsetEndOffset - sunsetBeginOffset));
				}
				else if(curOff > sunsetEndOffset && 
						curOff < twilightEndOffset)
				{
					phase=DAYPHASE_SUNSET;
					// After sunset end the level goes on past 1, reaching 2 at twilight end, so
					// sunset spans 0 to 2.
					sunsetLevel=1.0f+((float)(curOff - sunsetEndOffset)/((float)twilightEndOffset - sunsetEndOffset));
				}
				else
					phase=DAYPHASE_DAY;
			}		
			else
				phase=DAYPHASE_NIGHT;
		}
		else if(type==DAY_TRACKER_DAY_ALWAIS)
		{
			phase=DAYPHASE_DAY;
		}
		else if(type==DAY_TRACKER_NIGHT_ALWAIS)
		{
			phase=DAYPHASE_NIGHT;
		}
		else if(type==DAY_TRACKER_SUNSET_ALWAIS)
		{
			phase=DAYPHASE_SUNSET;
			sunsetLevel=1f;
		}
		else
		{
			phase=DAYPHASE_NIGHT;
		}
	}
	public void move()
	{
		if(phase==DAYPHASE_SUNRISE)
		{
			sunriseLevel+= (DAYPHASE_VEL/2.0f);
			if(sunriseLevel>1.0)
			{
				sunriseLevel=0f;
				sunsetLevel=0f;
				phase=DAYPHASE_SUNSET;
			}
		}
		else
		{
			// Any phase other than sunrise, day and night included, advances the sunset level;
			// past 2 it wraps to sunrise.
			sunsetLevel+= (DAYPHASE_VEL);
			if(sunsetLevel>2.0)
			{
				sunriseLevel=0f;
				sunsetLevel=0f;
				phase=DAYPHASE_SUNRISE;
			}
		}
	}
}
