/*
 * Blocking first-in-first-out queue of audio chunks. addAudioChunk appends a chunk and wakes a
 * reader. getAudioChunk blocks until the list is non-empty, then removes the oldest chunk, all
 * under the object's monitor. A flag marks when a reader is waiting so that an add only notifies
 * then. AudioChunk copies a byte range and carries a type tag.
 */
package com.samsung.SMT.ref;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioBuffer 
{
	private final CopyOnWriteArrayList mBuffer = new CopyOnWriteArrayList();
	private boolean mIsWaiting_GET = false;

	private synchronized void addChunk(AudioChunk audioChunk) {
		this.mBuffer.add(audioChunk);
	}

	private synchronized AudioChunk getChunk() {
		return (AudioChunk) this.mBuffer.remove(0);
	}

	/**
	 * Loops so that a wake-up which finds nothing goes back to waiting; exceptions from wait,
	 * including interruption, are swallowed.
	 */
	private synchronized void wait_GET() {
		this.mIsWaiting_GET = true;
		while (this.mBuffer.size() == 0)
			try { wait(); } 
		catch (Exception localException) {
		}
		this.mIsWaiting_GET = false;
	}

	private synchronized void wakeUp_GET() {
		if (this.mIsWaiting_GET)
			notify();
	}

	public void addAudioChunk(AudioChunk audioChunk) {
		addChunk(audioChunk);
		if (this.mBuffer.size() >= 0)
			wakeUp_GET();
	}

	public synchronized void clear() {
		this.mBuffer.clear();
	}

	public void destory() {
		clear();
	}

	public synchronized AudioChunk getAudioChunk() {
		wait_GET();
		return getChunk();
	}

	public synchronized AudioChunk getLastChunk() {
		if (this.mBuffer.isEmpty())
			return null;
		return (AudioChunk) this.mBuffer.get(this.mBuffer.size() - 1);
	}

	public static class AudioChunk {

		private eCHUNKTYPE type = eCHUNKTYPE.BODY;
		private int size = 0;
		private byte[] data;
		
		public AudioChunk(byte[] aData) {
			this(aData, 0, 0);		
		}

		public AudioChunk(byte[] aData, int aSize) {
			this(aData, 0, aSize);
		}

		/**
		 * Size zero or less on non-null data means the whole array, so a 320-byte array gives size
		 * 320; null data leaves data null.
		 */
		public AudioChunk(byte[] aData, int aStart, int aSize) {
			if (aData != null)
				if (aSize <= 0) {
					aSize = aData.length;
				}
			
			if (aData != null)
				if (aSize > 0) {
					this.data = Arrays.copyOfRange(aData, aStart, aStart + aSize);
				}
			
			this.size = aSize;
		}

		public byte[] getData() {
			return this.data;
		}

		public int getSize() {
			return this.size;
		}

		public eCHUNKTYPE getType() {
			return this.type;
		}

		public void setType(eCHUNKTYPE type) {
			this.type = type;
		}
	}

	public enum eCHUNKTYPE {
		 EMPTY, HEAD, BODY, TAIL;
	}
}
