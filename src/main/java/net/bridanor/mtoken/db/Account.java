package net.bridanor.mtoken.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.bridanor.mtoken.util.Util;

/**
 * A user's account.
 * 
 */
public final class Account extends SerializedObject
{
    /** Protected data. */
    private byte[] protectedData;

    /** Enterprise ID. */
    private int    enterpriseID;

    /**
     * Creates a new Account object.
     * 
     * @param stream
     *            Data stream to use when restoring account.
     */
    public Account(final DataInput stream) throws Exception
    {
        // readFields runs inside the superclass constructor. The fields it sets survive only
        // because they have no initializers here. The tag is not in the stream and stays
        // INITIAL_TAG.
        super(stream);
    }

    /**
     * Creates a new Account.
     * 
     * @param name
     *            Name of account
     * @param enterpriseID
     *            Enterprise ID
     */
    public Account(final String name, final int enterpriseID)
    {
        super(name);

        this.enterpriseID = enterpriseID;
    }

    /**
     * Deserializes account.
     * 
     * @param stream
     *            data stream to deserialize account from.
     */
    @Override
    protected final void readFields(DataInput stream) throws IOException
    {
        // The read order must match serialize exactly: enterprise ID, UTF name, unsigned 16-bit
        // length, then the bytes.
        enterpriseID = stream.readInt();
        name = stream.readUTF();

        // The mask reads the length as unsigned, 0 to 65535. For example, a stored 0xFFFF gives
        // 65535, not -1.
        protectedData = new byte[stream.readShort() & 0xFFFF];
        stream.readFully(protectedData);
    }

    public final int getEnterpriseID()
    {
        return enterpriseID;
    }

    /**
     * Returns protected data.
     */
    public final byte[] getProtectedData()
    {
        return protectedData;
    }

    /**
     * Serializes account.
     * 
     * @param stream
     *            Data stream to write serialized account to.
     */
    @Override
    public final void serialize(DataOutput stream) throws IOException
    {
        stream.writeInt(enterpriseID);
        stream.writeUTF(getName());

        // protectedData must be set and at most 65535 bytes long, or readFields cannot read it
        // back.
        stream.writeShort(protectedData.length & 0xFFFF);
        stream.write(protectedData);
    }

    /**
     * Sets protected data.
     * 
     * @param protectedData
     *            byte array of newly protected data
     */
    public final void setProtectedData(byte[] protectedData)
    {
        this.protectedData = Util.cloneByteArray(protectedData);
    }
}
