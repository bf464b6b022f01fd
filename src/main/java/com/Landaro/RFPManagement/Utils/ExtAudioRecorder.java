/*
 * Writes a 44-byte WAV header with zero sizes in prepare, then appends raw PCM from an AudioRecord
 * on a worker thread while a volatile flag stays set. stop clears the flag, joins the worker and
 * then patches the size fields at offsets 4 and 40. The RandomAccessFile and the payload counter
 * are shared by the worker and stop, and the join is what lets stop see the final count.
 */
package com.Landaro.RFPManagement.Utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a WAV file: 8000 Hz, mono, 16-bit PCM, so that about four minutes of
 * voice fit in the 4 MB SendVoiceReport uploads. Use: getInstanse, setOutputFile, prepare, start,
 * stop, release.
 */
public class ExtAudioRecorder {
	private static final int SAMPLE_RATE = 8000;
	private static final short CHANNELS = 1;
	private static final short BITS = 16;

	private AudioRecord mAudioRecord;
	private String mFilePath;
	private RandomAccessFile mFile;
	private Thread mThread;
	/**
	 * Volatile so the worker sees stop's false and leaves its loop.
	 */
	private volatile boolean mRecording = false;
	/**
	 * Written only by the worker while recording, and read by stop after the join.
	 */
	private int mPayloadSize = 0;
	private int mBufferSize;

	/**
	 * Only the uncompressed (WAV) recorder exists, which is what the callers ask for with false.
	 */
	public static ExtAudioRecorder getInstanse(boolean compressed)
	{
		return new ExtAudioRecorder();
	}

	public void setOutputFile(String path)
	{
		mFilePath = path;
	}

	/**
	 * Opens the microphone and starts the file afresh with a WAV header whose sizes are 0 until
	 * stop writes them.
	 */
	public void prepare() throws IOException
	{
		// At least 4096 bytes, so each read holds about a quarter second of audio at 16000 bytes
		// per second.
		mBufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
		mFile = new RandomAccessFile(mFilePath, "rw");
		// Truncates any earlier recording at this path.
		mFile.setLength(0);
		mFile.writeBytes("RIFF");
		mFile.writeInt(0);
		mFile.writeBytes("WAVEfmt ");
		// WAV fields are little-endian while RandomAccessFile writes big-endian, hence the byte
		// reversals; 16 is the fmt chunk size and 1 marks PCM.
		mFile.writeInt(Integer.reverseBytes(16));
		mFile.writeShort(Short.reverseBytes((short) 1));
		mFile.writeShort(Short.reverseBytes(CHANNELS));
		mFile.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		// Byte rate is 8000 * 1 * 16 / 8 = 16000, and the block align below is 2 bytes per sample
		// frame.
		mFile.writeInt(Integer.reverseBytes(SAMPLE_RATE * CHANNELS * BITS / 8));
		mFile.writeShort(Short.reverseBytes((short) (CHANNELS * BITS / 8)));
		mFile.writeShort(Short.reverseBytes(BITS));
		mFile.writeBytes("data");
		mFile.writeInt(0);
		mPayloadSize = 0;
	}

	/**
	 * Starts recording; a background thread appends what the microphone gives until stop.
	 */
	public void start()
	{
		mAudioRecord.startRecording();
		mRecording = true;
		mThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				byte[] buffer = new byte[mBufferSize];
				try
				{
					while (mRecording)
					{
						int read = mAudioRecord.read(buffer, 0, buffer.length);
						// A negative read is an AudioRecord error code and is skipped; the loop
						// keeps polling until the flag clears.
						if (read > 0)
						{
							mFile.write(buffer, 0, read);
							mPayloadSize += read;
						}
					}
				}
				catch (IOException exc)
				{
					exc.printStackTrace();
				}
			}
		});
		mThread.start();
	}

	/**
	 * Ends the recording thread, writes the RIFF and data sizes into the header and closes the
	 * file.
	 */
	public void stop()
	{
		mRecording = false;
		try
		{
			// Waiting for the worker ensures no write lands after the seeks below.
			mThread.join();
			mAudioRecord.stop();
			mFile.seek(4);
			// The RIFF size is the file length minus 8, which is 36 header bytes plus the payload;
			// 16000 bytes of audio give 16036.
			mFile.writeInt(Integer.reverseBytes(36 + mPayloadSize));
			mFile.seek(40);
			mFile.writeInt(Integer.reverseBytes(mPayloadSize));
			mFile.close();
		}
		catch (InterruptedException | IOException exc)
		{
			exc.printStackTrace();
		}
	}

	/**
	 * Frees the microphone; call it only after stop, since stop still uses the recorder.
	 */
	public void release()
	{
		mAudioRecord.release();
	}
}
