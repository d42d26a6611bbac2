package com.ixleza.pdfdoc.generating.utilities;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CharBitSet
{
    private static final int MAX_CHAR = 0xffff;
    private static final int BITS_PER_WORD = Integer.SIZE;

    //Enough ints to store 64K bits
    private int[] bits = new int[ 64 * 1024 / BITS_PER_WORD];
    
    public void add(char pIndex)
    {
        int wordIndex = wordIndex(pIndex);
        int bitIndex = bitIndex(pIndex);
        bits[wordIndex] |= (1 << bitIndex);
    }

    public void remove(char pIndex)
    {
        int wordIndex = wordIndex(pIndex);
        int bitIndex = bitIndex(pIndex);
        bits[wordIndex] &= (~(1 << bitIndex) );
    }

    public boolean contains(char pIndex)
    {
        int wordIndex = wordIndex(pIndex);
        int bitIndex = bitIndex(pIndex);
        return (bits[wordIndex] & (1 << bitIndex)) != 0;
    }

    public void unionIntoThis(CharBitSet pSetToInclude)
    {
        int wordLimit = Math.min(bits.length, pSetToInclude.bits.length);
        for (int i = 0; i < wordLimit; i++)
        {
            this.bits[i] |= pSetToInclude.bits[i];
        }
    }

    private static int wordIndex(char pIndex)
    {
        return pIndex / BITS_PER_WORD;
    }

    private static int bitIndex(char pIndex)
    {
        return pIndex % BITS_PER_WORD;
    }

    public char first()
    {
        for (int i = 0; i < bits.length; i++)
        {
            if (bits[i] != 0)
            {
                int bitIndex = lowestBitIndex(bits[i]);
                return (char)(i * BITS_PER_WORD + bitIndex);
            }
        }
        return MAX_CHAR;
    }

    public char last()
    {
        for (int i = bits.length - 1; i >= 0; i--)
        {
            if ( bits[i] != 0)
            {
                int bitIndex = highestBitIndex(bits[i]);
                return (char)(i * BITS_PER_WORD + bitIndex);
            }
        }
        return MAX_CHAR;
    }

    private static final String[] MESSAGES = {
        decode(""),
        decode("")
    };

    private int highestBitIndex(int pWord)
    {
        if (pWord == 0)
        {
            //This is only called internally so this case should never occur
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        int bitIndex = BITS_PER_WORD - 1;
        //highest bit set, counted from right.
        //Seed with the highest (i.e., leftmost) bit
        int bitMask = 1 << (BITS_PER_WORD - 1);
        while ( (pWord & bitMask) == 0)
        {
            bitIndex--;
            bitMask >>>= 1;
        }
        return bitIndex;
    }

    private int lowestBitIndex(int pWord)
    {
        if (pWord == 0)
        {
            //This is only called internally so this case should never occur
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        int bitIndex = 0;
        //lowest bit set, counted from right.
        while ( (pWord & 1) == 0)
        {
            bitIndex++;
            pWord >>>= 1;
        }
        return bitIndex;
    }

    /**
     * Create a pre-populated CharBitSet containing the valid indices of
     * 8 bit ASCII. This involves populating 8 words and performing 256 bit 
     * operations.
     *
     * @return CharBitSet A character bit set, with 0...255 set.
     */
    public static CharBitSet for8BitASCII()
    {
        CharBitSet highSet = new CharBitSet();
        for (char ch = 0; ch < 256; ch++)
        {
            highSet.add(ch);
        }
        return highSet;
    }

    //XOR each character with a key that repeats every five positions
    private static String decode(String pEncoded)
    {
        char[] chars = pEncoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
