package net.bridanor.mtoken.db;

import java.io.DataInput;
import java.io.DataOutput;

import net.bridanor.mtoken.util.Util;

/**
 * A set of accounts.
 * 
 */
public final class Enterprise extends SerializedObject
{
    /**
     * Defaults to 0 until setVersion is called. It is stored after the name.
     */
    private int    version;

    private byte[] logo;

    private int    id;

    /**
     * Creates a new Enterprise object.
     * 
     * @param stream
     *            Stream containing enterprise data.
     */
    public Enterprise(final DataInput stream) throws Exception
    {
        super(stream);
    }

    /**
     * Creates a new Enterprise object.
     * 
     * @param id
     *            ID of enterprise to create.
     * @param name
     *            Name of enterprise to create.
     */
    public Enterprise(final String name, final int id)
    {
        super(name);

        this.id = id;
    }

    /**
     * Reads object fields from stream.
     */
    @Override
    protected final void readFields(DataInput stream) throws Exception
    {
        // The read order must match serialize: id, UTF name, version, unsigned 16-bit logo length,
        // then the logo bytes.
        id = stream.readInt();
        name = stream.readUTF();
        version = stream.readInt();

        // read logo
        int logoSize = stream.readShort() & 0xFFFF;
        // A zero length reads back as a null logo. A null logo and an empty one both round-trip to
        // null.
        if (logoSize > 0)
        {
            logo = new byte[logoSize];
            stream.readFully(logo);
        }
        else
        {
            logo = null;
        }
    }

    public final int getID()
    {
        return id;
    }

    public final byte[] getLogo()
    {
        return logo;
    }

    /**
     * Returns the version of enterprise schema used by enterprise.
     */
    public final int getVersion()
    {
        return version;
    }

    @Override
    public final void serialize(DataOutput stream) throws Exception
    {
        stream.writeInt(id);
        // writeUTF needs a non-null name of at most 65535 bytes in modified UTF-8. The same
        // applies to Account.
        stream.writeUTF(name);
        stream.writeInt(version);

        if (logo != null)
        {
            // The logo must be at most 65535 bytes long to round-trip.
            stream.writeShort(logo.length & 0xFFFF);
            stream.write(logo);
        }
        else
        {
            stream.writeShort(0);
        }
    }

    public final void setLogo(byte[] logo)
    {
        this.logo = Util.cloneByteArray(logo);
    }

    /**
     * Sets the version of enterprise schema used by enterprise.
     */
    public final void setVersion(int version)
    {
        this.version = version;
    }
}
