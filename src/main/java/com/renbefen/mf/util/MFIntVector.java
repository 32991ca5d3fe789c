package com.renbefen.mf.util;

/**
 * Holds integer arrays which grows automatically when you put new elements to it.
 */
public final class MFIntVector {


	protected int[] elementData; //The data array of current depth. It is filled with 0s by default.
	protected int elementCount; //How many elements are currently in this IntVector.
	protected int capacityIncrement; //If non-zero, contains amount of increment, if zero, capacity is doubled

    /**
     * Constructs an empty IntVector so that its internal data array
     * has size {@code 10} and its standard capacity increment is
     * zero.
     */

    public MFIntVector() {
    	this(10);
    }
    /**
     * Constructs an empty IntVector with the specified initial capacity.
     *
     * @param   initialCapacity   the initial capacity of the IntVector
     */

    public MFIntVector(int initialCapacity)
    {
    	this(initialCapacity, 0);
    }
    /**
     * Constructs an empty IntVector with the specified initial capacity and capacity increment.
     * @param initialCapacity the initial capacity of the IntVector
     * @param capacityIncrement Amount of elements that will be added to the capacity when it grows
     */
    public MFIntVector(int initialCapacity, int capacityIncrement)
    {
    	super();
    	this.elementData = new int[initialCapacity];
    	this.elementCount = 0;
    	this.capacityIncrement = capacityIncrement;
    }
    /**
     * Extends the capacity of this vector to be sum of its current capacity and capacityIncrement.
     * @param minCapacity New capacity is guaranteed to be at least this value
     */
    private void ensureCapacity(int minCapacity) {
		if(minCapacity > this.elementData.length){
			final int oldCapacity = this.elementData.length;
			final int[] oldData = this.elementData;
			int newCapacity;
			if(this.capacityIncrement > 0){
				newCapacity = oldCapacity + this.capacityIncrement;
			}
			else{
				// Any non-positive increment doubles the capacity, e.g. 10 becomes 20. When the
				// capacity is 0, doubling stays 0, so the check below is what makes the array
				// grow.
				newCapacity = oldCapacity << 1;
			}
			// The array always grows to at least minCapacity. After clear() this gives capacity 1
			// on the next add, then 2, then 4.
			if(newCapacity < minCapacity){
				newCapacity = minCapacity;
			}
			this.elementData = new int[newCapacity];
			// Only elementCount values are copied. Slots past them start at 0.
			System.arraycopy(oldData, 0, this.elementData, 0, this.elementCount);
		}
	}
    /**
     * Returns elements of this vector as array. This may not contain the whole array
     * Actually elementCount amount of elements will be used starting from first element
     * @return the reference to current elementData array inside the vector
     */
    public int[] data() {
		// This is the live array, not a copy. An add that grows the vector replaces it, so a
		// reference kept from here stops seeing later changes.
		return this.elementData;
	}
    /**
     * Creates a new array and copies the contents of the vector into it
     * @return a new array holding the current elements
     */
    public int[] toArray() {
		final int[] array = new int[this.elementCount];
		System.arraycopy(this.elementData, 0, array, 0, this.elementCount);
		return array;
	}
    /**
     * Returns amount of maximum elements could be added to this vector without reallocating and extending
     */
    public int capacity() {
		return elementData.length;
	}
    /**
     * Returns amount of current elements added to this vector.
     * This will be always less than or equal to capacity of this vector
     */
    public int size() {
		return elementCount;
	}
    /**
     * Returns true if vector has no elements
     */
    public boolean isEmpty() {
		return (elementCount == 0);
	}
    /**
     * Returns the integer at given index
     * @param index
     */
    public int get(int index) {
		// The index is checked only against capacity, not size. Slots between size and capacity
		// return whatever they hold instead of failing.
		return elementData[index];
	}
    /**
     * Changes integer at given index
     * @param index
     * @param element value that will be written into given index
     */
    public void set(int index, int element) {
		// Writing past size() does not change elementCount, so size() and toArray() ignore the
		// value.
		elementData[index] = element;
	}
    /**
     * Adds an integer to next existing index, after the last element of vector
     * This can be used for preparing a vector by adding its elements consecutively
     * @param element Integer that will be added to next existing index
     */
    public void add(int element) {
		final int newcount = elementCount + 1;
		ensureCapacity(newcount);
		elementData[elementCount++] = element;
	}
    /**
     * Releases the data array and resets the element count
     */
    public void clear() {
		// Capacity drops to 0, so the next add reallocates.
		elementData = new int[0];
		elementCount = 0;
	}

}  // end of class MFIntVector
