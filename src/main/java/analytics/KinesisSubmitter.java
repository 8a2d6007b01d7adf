/*
 * Receives records and flush calls from EventStreamLogger; putRecord takes no action on its
 * arguments, and flush only writes an info log line.
 */
package analytics;

import android.content.Context;

import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.utils.DebugLog;

public class KinesisSubmitter {
    private Values values = null;
    public KinesisSubmitter(Context context){

    }

    public void putRecord(byte[] bytes, String streamName) {
    }

    public void flush() {
        DebugLog.info("kinesis@@@","Going to submit@@@");
    }
}
