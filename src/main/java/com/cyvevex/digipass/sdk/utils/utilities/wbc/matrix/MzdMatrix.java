package com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix;

import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.w;

import java.lang.reflect.Array;

public class MzdMatrix 
{
	public static final byte mzd_flag_nonzero_offset		= 0x01; /* Matrix was not zero before windowing */
	public static final byte mzd_flag_nonzero_excess		= 0x02; /* Matrix had a maybe non-zero padding */
	public static final byte mzd_flag_windowed_zerooffset	= 0x04; /* added zero blocks on top */
	public static final byte mzd_flag_windowed_zeroexcess	= 0x08; /* added zero blocks at the ends */
	public static final byte mzd_flag_windowed_ownsblocks = 0x10; /* a windowed matrix owns blocks it added */
	public static final byte mzd_flag_multiple_blocks = 0x20;	/* blocks is a pointer to blockrows pointers to the
								   * actual blocks (used for matrices we do not want
								   * to explicitly construct as they have to be
								   * contiguous otherwise) */
	
	public static final int mzd_paddingwidth			= 3;
	
	public int nrows;			/* number of rows */
	public int ncols;			/* number of columns */
	public int width;			/* width of the rows in blocks */
	public int rowstride;		/* stride of a row in blocks */
	public byte blockrows_log;	/* log2 of multiple blocks used */
	public long[][] rows;		/* blocks of length width * nrows */
	/* In general, we have
	 * M.entry(i,j) = M.rows[i].[j/64] >> (j%64) & 1
	 */
	public long high_bitmask;	/* bitmask for valid bits in last block in each row, or UINT64_MAX */
	public long low_bitmask;	/* bitmask for valid bits in first block in each row, or UINT64_MAX */
	public short offset;		/* bit offset of the first entry / valid bits of first block */
	public int offset_vector;		/* word offset of the first entry in each row */
	public int row_offset;		/* row offset of the first entry */
	public byte flags;

	/**
	 * Creates a zeroed matrix with r rows and c columns.
	 */
	public MzdMatrix(int r, int c)
	{	
		nrows = r;
		ncols = c;
		// Row width in 64-bit blocks, rounded up; e.g. 130 columns need 3 blocks and 64 columns
		// need 1.
		width = (ncols + 64 - 1) / 64;
		
		// Odd widths of 3 or more get one extra block of stride, so width 3 gives rowstride 4;
		// widths 1 and 2 are kept as they are.
		if((width >= 3) && (width & 1)!=0)
			rowstride = (width + 1);
		else
			rowstride = width;
		
		if(width == 1)
		{
			high_bitmask = w.a(ncols);
			low_bitmask = w.a(ncols);
		}
		else
		{
			high_bitmask = w.a(ncols%64);
			low_bitmask = -1;
		}
		
		// A last block that is not fully valid is flagged as possibly holding non-zero padding.
		if(high_bitmask != -1)
			flags = mzd_flag_nonzero_excess;
		else
			flags = 0;
		
		offset = 0;
		offset_vector = 0;
		row_offset = 0;
		
		int[] dim = new int[]{nrows, ncols};
		rows = (long[][]) Array.newInstance(long.class, dim);
	}

	public int mzd_is_windowed()
	{
		return (((int)flags)  & (((int) mzd_flag_windowed_zerooffset) |
								 ((int) mzd_flag_nonzero_offset)));
	}
	
	public int mzd_read_bit(int i, int j)
	{
		// Column j sits in block (j+offset)/64 at bit (j+offset)%64; e.g. j=70 with offset 0 reads
		// bit 6 of block 1.
		return (int) ((rows[i][(j+offset) / 64] >>> ((j+offset) % 64)) & 1);
	}
	
	public void mzd_write_bit(int i, int j, int b)
	{
		// -(long)b is all ones for b=1 and zero for b=0, so the bit is cleared and then set with
		// no branch; b must be 0 or 1.
		rows[i][(j+offset)/64] = (rows[i][(j+offset)/64] & ~(1L<<((j+offset) % 64)))
				| (((1L << ((j+offset)%64)) & -(long)b));
	}
	
	/**
	 * XORs the lowest size bits of stuff into row i starting at column j.
	 */
	public void mzd_xor_bits(int i, int j, int size, long stuff)
	{
		// Bits that do not fit in the current block spill into the next one; e.g. j=60 and size 8
		// put 4 bits at the top of block 0 and 4 at the bottom of block 1. stuff must be zero
		// above its lowest size bits.
		int bit_pos = (j+offset) % 64;
		int bit_pos_inv = 64 - bit_pos;
		int block_pos = (j+offset)/64;
		rows[i][block_pos] ^= (stuff << bit_pos);
		if(size > bit_pos_inv)
			rows[i][block_pos+1] ^= (stuff >>> bit_pos_inv);
	}

	public void mzd_clear_bits(int i, int j, int size)
	{
		// size must be 1 to 64; Java masks shift counts, so size 0 gives an all-ones mask.
		long mask = -1L >>> (64 - size);

		int bit_pos = (j+offset) % 64;
		int bit_pos_inv = 64 - bit_pos;
		int block_pos = (j+offset)/64;
		rows[i][block_pos] &= ~(mask << bit_pos);
		if(size > bit_pos_inv)
			rows[i][block_pos + 1] &= ~(mask >>> bit_pos_inv);
	}
	
	public long mzd_read_bits(int i, int j, int size)
	{
		int bit_pos = (j+offset) % 64;
		// Number of requested bits that lie in the next block; zero or less means the field fits
		// in one block.
		int bit_pos_inv = bit_pos + size - 64;
		int block_pos = (j+offset) / 64;
		long temp;
		
		// The left shift drops bits above the field, so the final shift leaves exactly size bits.
		if(bit_pos_inv <= 0)
			temp = rows[i][block_pos] << (-bit_pos_inv);
		else
		{
			temp = rows[i][block_pos+1] << (64 - bit_pos_inv);
			temp = temp | (rows[i][block_pos] >>> bit_pos_inv);
		}
		temp = temp >>> (64 - size);
		
		return temp;
	}

	/* Clears all valid bits of the matrix; the value argument is not used */
	public void mzd_set_ui(int value)
	{
		long high_mask = -1L << (64 - ((64 - offset)));
		long low_mask = w.a((ncols+offset) % 64);
	    
		if (width == 1)
		{
			for (int i = 0; i < nrows; i++)
			{
				for (int j = 0; j < ncols; j++)
				{
					mzd_write_bit(i, j, 0);
				}
			}
			return;
	    }
		
		for (int i = 0; i < nrows; i++)
		{
			rows[i][0] &= ~high_mask;
			for(int j = 1; j < width-1; j++)
				rows[i][j] = 0L;
			rows[i][width-1] &= ~low_mask;
		}
	}
	
	/* Pre-condition:
	 *
	 * C->nrows = A->nrows 
	 * C->ncols = B->ncols 
	 * A->ncols = B->nrows 
	 *
	 * i.e. we are computing AxB = C
	 */
	public void _mzd_mul_va(MzdMatrix A, MzdMatrix B, int init)
	{
		// Without init the product is XORed into what the matrix already holds.
		if(init > 0)
			mzd_set_ui(0);
		/* clear */

	    /* as the matrices are stored in row-major order with width equal
	     * to one on the smallest instance, we can simply add the multiples
	     * of rows. */
		int m = A.nrows;
		int x = A.ncols;
		
	    // Over GF(2), each set bit A[i][j] adds row j of B into row i. Only block 0 is touched, so
	    // B may have at most 64 columns.
	    for (int i = 0; i < m; i++)
	    {
	      for (int j = 0; j < x; j++)
	      {
	    	if (A.mzd_read_bit(i, j) > 0)
	        {
	          rows[i][0] ^= B.rows[j][0] & w.a(ncols % 64);
	    	}
	      }
	    }
	}
	
	/* call simple mul */
	public void mzd_mul_naive(MzdMatrix A, MzdMatrix B)
	{
		_mzd_mul_va(A, B, 1);
	}
	
	/**
	 * Writes the lowest bits bits of scalar, most significant first,
	 * starting at row offset_x and column offset_y.
	 */
	public void scalar2matrix_offset(int scalar, int bits, int offset_x, int offset_y)
	{
		for(int i=offset_x; (i<nrows) && (bits > 0); i++)
		{
			for(int j=offset_y; (j<ncols) && (bits > 0); j++)
			{
				// Most significant bit first; e.g. scalar 5 with 3 bits writes 1, 0, 1. A full row
				// continues on the next row at column offset_y, and bits that find no room are
				// dropped.
				mzd_write_bit(i, j, (scalar >>> (bits - 1)) & 1);
				bits--;
			}
		}		
	}
	
	/**
	 * Reads bits bits, most significant first, starting at row offset_x
	 * and column offset_y, and returns them as a scalar.
	 */
	public int matrix2scalar_offset(int bits, int offset_x, int offset_y)
	{
		int x = 0;
		
		for(int i=offset_x; (i<nrows) && (bits > 0); i++)
		{
			for(int j=offset_y; (j<ncols) && (bits > 0); j++)
			{
				x = x | (mzd_read_bit(i, j) & 0x01) << (bits - 1);
				bits--;
			}
		}
		
		return x;
	}
	
    /*
     * Convert "value" to a vector and store it in Y starting at the
     * specified offset
     */
	public void byte2vector_offset(byte value, int offset)
	{
		// Sign extension of value does not matter because only its lowest 8 bits are written.
		scalar2matrix_offset((int) value, 8, offset, 0);
	}

	public byte vector2byte_offset(int offset)
	{
		return (byte)matrix2scalar_offset(8, offset, 0);
	}

    public byte[] mul_array_by_matrix(byte[] y)
    {
    	// Each byte of y fills 8 rows of a one-column vector, so y needs at least nrows/8 bytes;
    	// e.g. 128 rows take 16 bytes.
    	int row_max = nrows/8;
    	int col = 1;
    	
    	MzdMatrix t1 = new MzdMatrix(nrows, col);
    	
    	for (int i = 0; i < row_max; i++)
    		t1.byte2vector_offset(y[i], i << 3);
    	
    	MzdMatrix t2 = new MzdMatrix(this.nrows, t1.ncols);

    	t2.mzd_mul_naive(this, t1); /* t2 <- G * t1 */

    	byte[] y_temp = new byte[row_max];
    	for (int i = 0; i < row_max; i++)
    		y_temp[i] = t2.vector2byte_offset(i << 3);
    	
    	return y_temp;
    }
    
    public byte[] mul_array_by_matrix_128x128(byte[] y)
    {
    	return mul_array_by_matrix(y);
    }
}
