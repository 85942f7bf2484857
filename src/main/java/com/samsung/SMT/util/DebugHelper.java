/*
 * Collects debug aids for the speech engine: a millisecond latency timer keyed by string, a
 * stack-trace logger, a main-thread toast, and a dump of synthesized PCM audio into WAV files
 * under external storage. The dump runs in order. waveDumpInit opens a temporary PCM file and
 * records the sample rate, and waveDumpWrite appends bytes and counts them in mDumpSize.
 * waveDumpDone then copies the PCM behind a 44-byte header built from that count into a
 * time-stamped .wav file, closes the streams and resets. The latency timer and
 * resetTrafficObserver share the mTimeStamp map, which destroy empties, and get() hands out one
 * shared instance.
 */
package com.samsung.SMT.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class DebugHelper
{

    // Static Variable
	private static volatile DebugHelper mInstance = null;
	private static final String DEBUG_MODE_WAVE_PATH   = Environment.getExternalStorageDirectory() + "/SMT_DUMP";
	private static final boolean DEBUG_MODE_TRAFFIC    = false;
	private static final boolean DEBUG_MODE_LATENCY    = CHelper.DEBUG;
	private static final int WAVE_CHANNEL_MONO         = 1;
	/**
	 * Serves both as bits per sample and as the fmt chunk length in writeHeader, and both fields
	 * read 16 there.
	 */
	private static final int BPP                       = 16;
	private static final int MAX_COUNT                 = 100;

	/**
	 * Handler
	 */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Convert Wave
	 */
	private int SAMPLING_RATE = 0;
	/**
	 * Open stream to the temporary PCM file. It is null when no dump is in progress, and then
	 * waveDumpWrite and waveDumpDone do nothing.
	 */
	private FileOutputStream mFileOS            = null;
    /**
     * Counts bytes written since waveDumpInit and becomes the data chunk size in the WAV header.
     */
    private int mDumpSize = 0;

	/**
	 * Traffic Check
	 */
	private HashMap mTimeStamp = new HashMap();
	
    // Debug Mode Enum
    public enum eDEBUG_MODE
    {
        WAVE_DUMP,
        HIDDEN_LOG,
        TOAST,
        LATENCY,
        TRAFFIC
    }

    public enum eLATENCY
    {
        START,
        END
    }

    Context context;

    
    /**
     * Builds the dump file name from the current time.
     * @return dump file name
     */
    private String genFileName()
    {
        // Month, day, hour, minute and second, so 14 March 15:30:45 gives Dump_0314153045.wav. Two
        // dumps finished in the same second get the same name, and waveDumpDone deletes the
        // earlier file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String strNowTime = simpleDateFormat.format(date);

        return CString.format("Dump_%s.wav", strNowTime);
    }

    /**
     * Gate for the toast and wave-dump paths; as written it answers false for every mode.
     */
    private boolean checkDebugMode(final eDEBUG_MODE debugMode)
    {
        return false;
    }    
    
    public static DebugHelper get()
    {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one. The lock is an interned string literal, so LocaleHelper.get and
        // LoggingHelper.get lock the same object.
        if ( mInstance == null )
        {
            synchronized ("SamsungTTS")
            {
                if ( mInstance == null )
                {
                    mInstance = new DebugHelper();
                }
            }
        }
        return ( mInstance );
    }
    
    /**
     * Splits n into four bytes, least significant first, as RIFF headers store integers, so
     * 0x12345678 gives 78 56 34 12. The compound assignment narrows each shifted value to a byte,
     * which drops sign extension from the top byte.
     */
    private byte[]int2Byte(int n)
    {
        byte[] b = new byte[4];
        b[3] |= ((n & 0xff000000) >> 24);
        b[2] |= ((n & 0xff0000) >> 16);
        b[1] |= ((n & 0xff00) >> 8);
        b[0] |= (n & 0xff);
        return b;
    }

    /**
     * A new Exception captures the current call stack without being thrown, so the first frame
     * logged is printStack itself, followed by its callers.
     */
    public static void printStack()
    {
        CLog.e(CLog.eLEVEL.T, "## stacktrace ##");
        Exception ex3 = new Exception();
        StackTraceElement[] stackElements3 = ex3.getStackTrace(); // Stack Gen
        // 출력
        for (int i = 0; i < stackElements3.length; i++)
        {
            CLog.e(CLog.eLEVEL.T, stackElements3[i].toString());
        }
    }    
    
    private byte[]short2Byte(short n)
    {
        byte[] b = new byte[2];
        b[1] |= ((n & 0xff00) >> 8);
        b[0] |= (n & 0xff);
        return b;
    }

	/**
	 * Writes the 44-byte header in order: RIFF and the size of everything after the first 8 bytes,
	 * then WAVE and the fmt chunk (length 16, format 1, one channel, sample rate, byte rate, block
	 * align 2, 16 bits), then data and its size. For 32000 data bytes at 16000 Hz the RIFF size is
	 * 32036 and the byte rate 16000*1*16/8 = 32000. Write errors are ignored, so a partial header
	 * can result.
	 */
	private void writeHeader(OutputStream out)
	{
        try
        {
            out.write("RIFF".getBytes(StandardCharsets.UTF_8));
            out.write(int2Byte(mDumpSize + 44 - 8));
            out.write("WAVE".getBytes(StandardCharsets.UTF_8));
            out.write("fmt ".getBytes(StandardCharsets.UTF_8));
            out.write(int2Byte(BPP));
            out.write(short2Byte((short)1));
            out.write(short2Byte((short)1));
            out.write(int2Byte(SAMPLING_RATE));
            out.write(int2Byte(WAVE_CHANNEL_MONO * SAMPLING_RATE * (BPP) / 8));
            out.write(short2Byte((short)(2)));
            out.write(short2Byte((short)BPP));
            out.write("data".getBytes(StandardCharsets.UTF_8));
            out.write(int2Byte(mDumpSize));
        }
        catch (Exception e)
        {

        }	
	}
	
	/*
	 *	Public Function 
	 *
	 */
	
	// Destroy 
	public void destroy()
    {
		mTimeStamp.clear();
    }

    public void init(Context context)
    {
        this.context = context;
    }

    /**
     * Returns elapsed milliseconds on END and -1 otherwise: when latency debugging is off, on
     * START, or when END finds no start for the key. A START at 1000 ms and an END at 1250 ms
     * return 250. The key is then removed, so a second END returns -1.
     */
    public int latencyObserver(final String objectKey, final eLATENCY eMode)
    {
        int latencyValue = -1;

        if (DEBUG_MODE_LATENCY)
        {
            switch (eMode)
            {
                case START:
                    mTimeStamp.put(objectKey, System.currentTimeMillis());
                    break;

                case END:
                {
                    if (mTimeStamp.containsKey(objectKey) == false)
                    {
                        CLog.e(CLog.eLEVEL.T, "[LATENCY] Please set the start time first.");
                        return latencyValue;
                    }

                    long endTime = System.currentTimeMillis();
                    long startTime = (Long) mTimeStamp.get(objectKey);

                    latencyValue = (int)(endTime - startTime);

                    CLog.d("%s [%d]ms", objectKey, latencyValue);

                    mTimeStamp.remove(objectKey);
                    break;
                }
            }
        }

        return latencyValue;
    }

    /**
     * Uses the same map as the latency timer, so it also discards a pending latency start for that
     * key.
     */
    public void resetTrafficObserver(final String objectKey)
    {
    	mTimeStamp.remove(objectKey);
    }

    public void toast( final String msg )
    {
        if (checkDebugMode( eDEBUG_MODE.TOAST ))
        {
            if (!CString.isNullorEmpty(msg))
            {
            	// Posting to the main looper shows the toast on the UI thread, whatever thread
            	// calls toast.
            	mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    public void trafficObserver(final String object, final int size, final int textLen)
    {
    }

    /**
     * Needs waveDumpInit to have opened mFileOS. Copies the temporary PCM file into the new WAV
     * file in 1024-byte chunks after the header and deletes the PCM file. A separate step then
     * closes every stream and sets mFileOS to null and mDumpSize to 0 for the next init. If the
     * PCM file is missing it returns before that close step.
     */
    public void waveDumpDone()
    {
		OutputStream inFileOS      = null;
		InputStream inFileIS       = null;
 	    byte[]      tempBuf        = new byte[1024];
        File wavefile = null;

        if (checkDebugMode(eDEBUG_MODE.WAVE_DUMP) && mFileOS != null)
        {
	        try
	        {
                File pcmFile = new File(CString.format("%s/%s", DEBUG_MODE_WAVE_PATH, "TEMPPCM.pcm"));
                wavefile = new File(CString.format("%s/%s", DEBUG_MODE_WAVE_PATH, genFileName()));

                if (!pcmFile.exists())
                {
                    return;
                }

                if (wavefile.exists())
                {
                    wavefile.delete();
                }

                int dataRead = -1;
                inFileIS = new FileInputStream(pcmFile);
                inFileOS = new FileOutputStream(wavefile);
                writeHeader(inFileOS);

                while((inFileIS != null) && (dataRead = inFileIS.read(tempBuf)) != -1)
                {
                    inFileOS.write(tempBuf, 0, dataRead);
                }

                pcmFile.delete();

                CLog.e("waveDumpDone() : " + wavefile.getName());
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }

	        // Runs even after a copy failure, so the streams are still released.
	        try
			{
				if(inFileIS != null)
				{
					inFileIS.close();
				}
				if(inFileOS != null)
				{
					inFileOS.flush();
				}
				if(inFileOS != null)
				{
					inFileOS.close();
				}

			    mFileOS.flush();
			    mFileOS.close();
			    mFileOS = null;

                mDumpSize = 0;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
        }
    }
    
    /**
     * Each call restarts the dump: it resets the byte count and stores the sample rate for the
     * header. It creates and prunes the dump directory, removes a leftover temporary file and
     * opens a fresh one, closing any stream left from an earlier dump.
     */
    public void waveDumpInit(int sampRate)
    {   
		if (checkDebugMode(eDEBUG_MODE.WAVE_DUMP))
		{
            mDumpSize = 0;

			SAMPLING_RATE = sampRate;
			String path = CString.format("%s/%s", DEBUG_MODE_WAVE_PATH, "TEMPPCM.pcm");
			File file = new File(DEBUG_MODE_WAVE_PATH);
			
            if (!file.exists())
            {
            	file.mkdir();
            }

            if (file.isDirectory())
            {
                File file_list[] = file.listFiles();

                // Deletes the first entry of each new listing until fewer than MAX_COUNT files
                // remain. listFiles returns null when the directory cannot be read, which ends the
                // loop.
                while (file_list != null && file_list.length >= MAX_COUNT)
                {
                    CLog.e("waveDumpInit() : Delete old file - " + file_list[0].getName());

                    file_list[0].delete();
                    file_list = file.listFiles();
                }
            }
		
            File tmp_file = new File(path);

            if (tmp_file.exists())
            {
                tmp_file.delete();
            }
			
			try
			{
				if (mFileOS != null)
				{
					mFileOS.close();
				}
				mFileOS = new FileOutputStream(path);
			}
			catch (Exception e)
			{
				mFileOS = null;
			}
		}
    }
    
    /**
     * Appends the first len bytes of wave and adds len to mDumpSize only after the write succeeds;
     * errors are ignored.
     */
    public void waveDumpWrite(byte[] wave, int len)
    {
		if (checkDebugMode(eDEBUG_MODE.WAVE_DUMP) && mFileOS != null)
		{
			try {
				mFileOS.write(wave, 0, len);
                mDumpSize += len;
			} catch (Exception e) {
			}
		}
    }
}
