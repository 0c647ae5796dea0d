package net.bridanor.mtoken.db;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Base for records written with DataOutput. Subclasses must read fields in the same order
 * serialize writes them. The tag is never part of the stream.
 */
public abstract class SerializedObject
{
    /** Initial tag value, reserved for unsaved accounts. */
    public static final int INITIAL_TAG      = -1;

    /** Name for object. */
    protected String        name;

    /** Unique tag for object. */
    private int             tag              = INITIAL_TAG;

    /**
     * Create object with a given name.
     * 
     * @param name
     *            Name of object.
     */
    protected SerializedObject(final String name)
    {
        this.name = name;
    }

    /**
     * Deserializes object.
     * 
     * @param stream
     *            data stream to deserialize object from.
     */
    protected SerializedObject(DataInput stream) throws Exception
    {
        // Runs before any subclass field initializers and constructor body. Subclass fields set in
        // readFields must have no initializers, or they would be overwritten. tag is already
        // INITIAL_TAG here.
        readFields(stream);
    }

    /**
     * Restores serialized fields from stream.
     * 
     * @param stream
     *            Stream to read fields from.
     */
    protected abstract void readFields(DataInput stream) throws Exception;

    /**
     * Returns name of object.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns object tag value.
     */
    public int getTag()
    {
        return tag;
    }

    /**
     * Serializes object.
     * 
     * @param stream
     *            Stream to write serialized object to.
     */
    public abstract void serialize(DataOutput stream) throws Exception;

    /**
     * Sets tag value for object.
     * 
     * @param tag
     *            Tag value to set.
     */
    public void setTag(final int tag)
    {
        this.tag = tag;
    }

    /**
     * Returns textual representation of object.
     */
    public String toString()
    {
        return getName();
    }
}
