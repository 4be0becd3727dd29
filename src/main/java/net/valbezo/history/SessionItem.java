package net.valbezo.history;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.valbezo.R;
import net.valbezo.export.AppState;

/**
 * Display data for one stored session. Date strings are expected as "dd.MM.yyyy HH:mm".
 */
public class SessionItem
{
	public String recordId;
	String title;
	String date;
	String time;
	String note;
	int format;
	String valueBpm;
	
	public SessionItem(String recordId,
					   String title,
					   String date,
					   String note,
					   String valueBeats,
					   int    format)
	{
		this.recordId = recordId;

		// format 1: title and date come together as "title-date"
		if (format == 1)
		{
			// Format 1 input is "title-dd.MM.yyyy HH:mm": the text before the first '-' is the
			// title and the next piece is the date. A string with no '-' throws
			// ArrayIndexOutOfBoundsException.
			String[] arrOfStr = date.split("-"); 
			this.title = arrOfStr[0];
			this.date = formatDate(arrOfStr[1]);
			this.time = extractTime(arrOfStr[1]);
		}
		else
		{
			this.title = title;
			this.date = formatDate(date);
			this.time = extractTime(date);
		}
		this.note = note;
		this.format = format;

		this.valueBpm = valueBeats;
		// valueBeats must be non-null. Two-character values get two leading spaces, e.g. "72"
		// becomes "  72"; other lengths are kept as given.
		if (this.valueBpm.length() == 2) this.valueBpm = "  " + this.valueBpm;
	}

	// returns "today", "yesterday" or the date part of the string
	private String formatDate(String date)
	{
		// Fallback result, the date part before the first space, used when parsing fails or the
		// session is older than the cutoff.
		String dateLabel = date.split(" ")[0]; // return the first token in case of failure...
		
		DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
		try
		{
			Date dateInitial = sdf.parse(date);
			Date dateCurrent = new Date();

			// Get the midnight
			Calendar today = Calendar.getInstance();
			today.setTime(dateCurrent);
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);

			// Before midnight?
			if (dateInitial.before(today.getTime()))
			{
				// Before yesterday?
				Calendar yesterday = Calendar.getInstance();
 				// The cutoff is yesterday's midnight. Anything between that instant and today's
 				// midnight reads as "yesterday".
 				yesterday.setTime(today.getTime());
 				yesterday.add(Calendar.DAY_OF_MONTH, -1);

				if (dateInitial.before(yesterday.getTime()))
					dateLabel = dateLabel;
				else
					// Yesterday
					dateLabel = AppState.context.getResources().getString(R.string.yesterday);

			}
			else
				// Today
				dateLabel = AppState.context.getResources().getString(R.string.today);
		}
		catch (ParseException pe)
		{
		}
		
		return dateLabel;
	}
	
	private String extractTime(String date)
	{
		// Needs a space in the string; without one this throws ArrayIndexOutOfBoundsException.
		String dateLabel = date.split(" ")[1]; // return the second token
		return dateLabel;
	}
}
