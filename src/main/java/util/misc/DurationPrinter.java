/*
 * Prints millisecond durations to a PrintWriter in a compact form such as +1d2h3m4s5ms, optionally
 * left-padded with spaces to a minimum width. formatDuration writes into one shared static char
 * buffer and grows it when the requested width is larger. printDurationPadded holds a lock while
 * it formats and copies the text, so concurrent callers cannot overwrite each other's output.
 * Units before the first non-zero one are omitted, and milliseconds always print.
 */
package util.misc;

import java.io.PrintWriter;

public abstract class DurationPrinter {

	private static char[] buffer = new char[24];
	private static final Object lock = new Object();

	/**
	 * Predicts how many characters a field takes: its digits plus base (1 for a unit letter, 2 for
	 * ms), or 0 for a zero field when pad is false. With pad set, zeroPad forces at least that
	 * many digits; for example, value 5 with pad and zeroPad 2 gives base + 2.
	 */
	private static int digitCount(final int value, final int base, final boolean pad, final int zeroPad) {
		if (value <= 99) {
			if (!pad || zeroPad < 3) {
				if (value <= 9) {
					if (!pad || zeroPad < 2) {
						return !pad && value <= 0 ? 0 : base + 1;
					}
					return base + 2;
				}
				return base + 2;
			}
			return base + 3;
		}
		return base + 3;
	}

	public static void printDurationSince(final long timestamp, final long time, final PrintWriter pw) {
		// A timestamp of 0 prints -- as an unset marker; otherwise timestamp minus time is
		// printed, so a timestamp later than time gets a + sign.
		if (timestamp == 0) {
			pw.print("--");
			return;
		}
		printDurationPadded(timestamp - time, pw, 0);
	}

	public static void printDuration(final long duration, final PrintWriter pw) {
		printDurationPadded(duration, pw, 0);
	}

	public static void printDurationPadded(final long duration, final PrintWriter pw, final int pad) {
		synchronized (lock) {
			// formatDuration may replace the buffer, so it runs before the buffer is read
			final int length = formatDuration(duration, pad);
			pw.print(new String(buffer, 0, length));
		}
	}

	private static int formatDuration(long duration, final int pad) {
		// The grown buffer replaces the shared one and stays for later calls.
		if (buffer.length < pad) {
			buffer = new char[pad];
		}
		final char[] buf = buffer;
		// Zero gets no sign or unit. With pad 4 the text is three spaces and then 0; with pad 0 it
		// is just 0.
		if (duration == 0) {
			// Right-align the single zero within the requested width
			int zeroPos = 0;
			while (zeroPos < pad - 1) {
				buf[zeroPos++] = ' ';
			}
			buf[zeroPos] = '0';
			return zeroPos + 1;
		}
		int day;
		int hour;
		int min;
		int sec;
		final int mSec;
		final char sign;
		int pos;
		splitDuration:
		{
			// Negative durations are made positive here and shown with a minus sign.
			if (duration > 0L) {
				sign = '+';
			} else {
				duration = -duration;
				sign = '-';
			}
			// Example: 90061001 ms splits into 1 day, 1 hour, 1 minute, 1 second and 1 ms.
			final long mSecLong = duration % 1000L;
			final long secLong = (duration / 1000L);
			mSec = (int) mSecLong;
			sec = (int) Math.floor(secLong);
			if (sec >= 86400) {
				day = sec / 86400;
				sec -= 86400 * day;
			} else {
				day = 0;
			}
			if (sec >= 3600) {
				hour = sec / 3600;
				sec -= hour * 3600;
			} else {
				hour = 0;
			}
			if (sec >= 60) {
				min = sec / 60;
				sec -= min * 60;
			} else {
				min = 0;
			}
			pos = 0;
			// Computes the text length the append steps below will produce, counting 1 for the
			// sign, then adds spaces until that length reaches pad. Example: 1500 ms with pad 10
			// counts 2 for 1s and 5 for 500ms, giving 8, so two spaces precede +1s500ms.
			if (pad != 0) {
				final int dayWidth = digitCount(day, 1, false, 0);
				final int widthThroughHour = dayWidth + digitCount(hour, 1, dayWidth > 0, 2);
				final int widthThroughMin = widthThroughHour + digitCount(min, 1, widthThroughHour > 0, 2);
				final int widthThroughSec = widthThroughMin + digitCount(sec, 1, widthThroughMin > 0, 2);
				int padding = 1 + widthThroughSec + digitCount(mSec, 2, true, (widthThroughSec > 0) ? 3 : 0);
				// Left-pad with spaces up to the requested width
				while (true) {
					if (padding >= pad) {
						// Leaves the labelled block with pos just past the spaces, so the sign is
						// written right after them.
						break splitDuration;
					}
					buf[pos] = ' ';
					++pos;
					padding = 1 + padding;
				}
			}
		}
		int afterSign = pos + 1;
		buf[pos] = sign;
		final int fieldsStart = afterSign;
		final int padded = (pad != 0) ? 1 : 0;
		final int dayEnd = appendValue(buf, day, 'd', afterSign, false, 0);
		// A field counts as printed once anything has been written after the sign, so every later
		// field prints even when it is zero; for example, 86400000 ms gives +1d0h0m0s0ms.
		final int dayPrinted = ((dayEnd != fieldsStart) ? 1 : 0);
		final int hourEnd = appendValue(buf, hour, 'h', dayEnd, dayPrinted != 0, (padded != 0) ? 2 : 0);
		final int hourPrinted = ((hourEnd != fieldsStart) ? 1 : 0);
		final int minEnd = appendValue(buf, min, 'm', hourEnd, hourPrinted != 0, (padded != 0) ? 2 : 0);
		final int minPrinted = ((minEnd != fieldsStart) ? 1 : 0);
		final int secEnd = appendValue(buf, sec, 's', minEnd, minPrinted != 0, (padded != 0) ? 2 : 0);
		final int secPrinted = ((secEnd != fieldsStart) ? 1 : 0);
		// Milliseconds always print; when padding is on and a seconds field was printed, they take
		// three digits, so 5 becomes 005.
		final int msEnd = appendValue(buf, mSec, 'm', secEnd, true, (padded != 0 && secPrinted != 0) ? 3 : 0);
		// appendValue wrote only the m of ms, so the s is added here.
		buf[msEnd] = 's';
		return msEnd + 1;
	}

	/**
	 * Writes value as decimal digits followed by unit at pos and returns the next free index, or
	 * returns pos unchanged when always is false and value is 0. A hundreds digit is written when
	 * value exceeds 99, or when always is set and pad is at least 3. A tens digit follows when
	 * value exceeds 9, when a hundreds digit was written, or when always is set and pad is at
	 * least 2.
	 */
	private static int appendValue(final char[] buf, int value, final char unit, final int pos, final boolean always, final int pad) {
		int diff;
		if (always || value > 0) {
			int pos2;
			if ((always && pad >= 3) || value > 99) {
				diff = value / 100;
				// 48 is the character code of '0'.
				buf[pos] = (char) (diff + 48);
				pos2 = pos + 1;
				value -= diff * 100;
			} else {
				pos2 = pos;
			}
			// pos != pos2 keeps the zero tens digit in values such as 105.
			if ((always && pad >= 2) || value > 9 || pos != pos2) {
				diff = value / 10;
				buf[pos2] = (char) (diff + 48);
				++pos2;
				value -= diff * 10;
			}
			buf[pos2] = (char) (value + 48);
			buf[pos2 + 1] = unit;
			diff = pos2 + 2;
		} else {
			diff = pos;
		}
		return diff;
	}
}
