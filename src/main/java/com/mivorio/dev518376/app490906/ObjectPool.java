/*
 * A pool that hands out elements by integer index. Elements are built lazily with createElement,
 * and subclasses supply the array type and the recycling step. It runs in one of two modes, fixed
 * at the first allocation. In the direct mode, positions is null and the array is indexed as is.
 * In the slot mode, an index maps to index % length, and positions records which index each slot
 * holds, so a slot handed to a new index recycles its element first. requestedSize, set by
 * ensureCapacity, chooses the branch in obtain.
 */
package com.mivorio.dev518376.app490906;

import java.util.Arrays;

public abstract class ObjectPool<E> {
    private E[] elements;
    private int[] positions;
    /**
     * Used only at first allocation: a maxCapacity up to max(currentCapacity, initialSize) gets a
     * direct array.
     */
    private int initialSize;
    private int requestedSize;
    /**
     * The unit of growth, and the array size obtain asks for before anything is allocated.
     */
    private int growStep;

    protected ObjectPool(int initialSize, int growStep) {
        this.initialSize = initialSize;
        this.growStep = growStep;
    }

    protected abstract E createElement();

    /**
     * Grows an existing array when currentCapacity exceeds its length, or allocates the first
     * array when there is none. In both cases it records maxCapacity for obtain.
     */
    public final void ensureCapacity(int currentCapacity, int maxCapacity) {
        if ((elements != null) && (currentCapacity > elements.length)) {
            int steps = currentCapacity / growStep + 1;
            // The new size is always a multiple of growStep and strictly above currentCapacity.
            // For example, growStep 8 with currentCapacity 10 gives 16, and with 16 gives 24.
            int newSize = growStep * steps;
            if (positions != null) {
                if (elements == null || elements.length < positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                } else {
                    E[] newElements = createArray(newSize);
                    int[] newPositions = new int[newSize];
                    Arrays.fill(newPositions, -1);
                    for (int i = 0; i < positions.length; i++) {
                        int position = positions[i];
                        if (position != -1) {
                            // Entries are rehashed to position % newSize. A later entry that lands
                            // on the same slot replaces the earlier one, which is recycled.
                            int slot = position % newSize;
                            if (newElements[slot] != null)
                                recycleElement(newElements[slot]);
                            newElements[slot] = elements[i];
                            newPositions[slot] = position;
                        } else {
                            // Unused slots release any element they still hold.
                            E element = elements[i];
                            if (element != null)
                                recycleElement(element);
                        }
                    }
                    elements = newElements;
                    positions = newPositions;
                }
            } else if (elements != null) {
                E[] newElements = createArray(newSize);
                // In the direct mode, elements keep their index, so a plain copy is enough.
                System.arraycopy(elements, 0, newElements, 0, elements.length);
                elements = newElements;
            }
        }
        if (elements == null) {
            // For example, with initialSize 20 and growStep 8, a call with (10, 15) makes a
            // 15-element direct array. A call with (10, 50) makes 10 slots with every position set
            // to -1.
            if (maxCapacity <= Math.max(currentCapacity, initialSize)) {
                elements = createArray(Math.max(maxCapacity, currentCapacity));
                positions = null;
            } else {
                currentCapacity = Math.max(currentCapacity, growStep);
                elements = createArray(currentCapacity);
                positions = new int[currentCapacity];
                Arrays.fill(positions, -1);
            }
        }
        requestedSize = maxCapacity;
    }

    protected abstract void recycleElement(E element);
    protected abstract E[] createArray(int size);

    public final E obtain(int index) {
        int size = elements != null ? elements.length : growStep;
        // Passing the current length skips the grow branch, so only the first call allocates.
        ensureCapacity(size, requestedSize);
        if (elements != null) {
            if (elements.length >= requestedSize) {
                if (elements[index] == null) {
                    elements[index] = createElement();
                }
                return elements[index];
            } else {
                // For example, with 10 slots, index 23 uses slot 3. If that slot held index 13,
                // the element is recycled and then reused for 23. In the direct mode, an occupied
                // slot is always recycled before it is handed out.
                int slot = index % elements.length;
                if (elements[slot] != null) {
                    if (positions == null || positions[slot] != index) {
                        recycleElement(elements[slot]);
                    }
                } else {
                    elements[slot] = createElement();
                }
                if (positions != null) {
                    positions[slot] = index;
                }
                return elements[slot];
            }
        }
        return null;
    }
}
