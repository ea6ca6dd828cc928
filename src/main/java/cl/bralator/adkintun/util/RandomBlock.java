package cl.bralator.adkintun.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Helper class to generate blocks of random data 
 */
public class RandomBlock {
	private Random fRandom;
	private int blockSize;
	private byte[] randomData;
	
	public RandomBlock() {
		this(4 * 1024 * 1024, 1024); //4 MB with 1 KB block size by default
	}
	
	/**
	 * Create a RandomBlock with the given parameters 
	 * @param dataSize The size of the "random blob" in memory
	 * @param blockSize The size of each individual block when calling writeNextBlock
	 */
	public RandomBlock(int dataSize, int blockSize){
		// Data must exceed twice the block size, e.g. 1024-byte blocks need more than 2048 bytes.
		if (2 * blockSize >= dataSize)
			throw new IllegalArgumentException("Block size exceeds random data in memory");
		fRandom = new Random();
		this.blockSize = blockSize;
		randomData = new byte[dataSize];
		fRandom.nextBytes(randomData);
	}
	
	public int getBlockSize() {
		return blockSize;
	}
	
	private synchronized int getNextBlockStart() {
		// Start lies in [0, length - blockSize), so a full block always fits in the array.
		return fRandom.nextInt(randomData.length - blockSize);
	}
	
	/**
	 * Write next block of data of size blockSize to out
	 * @param out
	 * @throws IOException
	 */
	public void writeNextBlock(OutputStream out) throws IOException {
		writeBytes(out, blockSize);
	}
	
	/**
	 * Write amount bytes to out
	 * @param out
	 * @param amount
	 * @throws IOException
	 */
	public void writeBytes(OutputStream out, int amount) throws IOException {
		if (amount <= 0) {
			throw new IllegalArgumentException("Amount must be greater than zero");
		}
		// Example with blockSize 1024 and amount 2500: two full blocks, then 452 bytes.
		int numOfBlocks = amount / blockSize,
			i;
		for (i = 0; i < numOfBlocks; ++i) {
			out.write(randomData, getNextBlockStart(), blockSize);
		}
		// An exact multiple ends with a zero-length write; an amount below blockSize is written in
		// one piece.
		out.write(randomData, getNextBlockStart(), numOfBlocks > 0? amount % blockSize : amount);
	}
	
}
