package app.compose;

/**
 * Reader used to interact and read the slots of a slot table.
 */
public interface SlotReader {
    /**
     * Returns the number of nodes emitted by a group.
     */
    public int getGroupSize(int id);
    /**
     * Return the data at index.
     */
    public Object getSlot(int index);
}
