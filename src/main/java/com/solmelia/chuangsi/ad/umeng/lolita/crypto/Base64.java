/*
 * Decodes standard Base64 text to bytes and returns null, rather than throwing, on malformed
 * input. A static block fills a character-to-value table and the reverse alphabet. decode strips
 * whitespace in place, requires a length that is a multiple of four, and turns each full quad into
 * three bytes. The last quad is handled separately, so that one or two '=' padding characters
 * shorten the result by one or two bytes.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.crypto;

public final class Base64
{
	/**
	 * Maps each 6-bit value 0–63 to its character: A–Z, then a–z, then 0–9, then '+' and '/'.
	 */
	private static final char[] ENCODE_TABLE;

	/**
	 * Maps each character code below 128 to its 6-bit value, or to -1 when it is outside the
	 * alphabet; '=' stays -1, so padding fails isBase64Char.
	 */
	private static final byte[] DECODE_TABLE;

	static
	{

		DECODE_TABLE = new byte[128];
		ENCODE_TABLE = new char[64];
		int i;
		for (i = 0; i < 128; i++)
		{
			// Every slot starts as invalid, and the alphabet ranges below then overwrite their own
			// slots.
			DECODE_TABLE[i] = -1;
		}

		for (i = 90; i >= 65; i--)
		{
			DECODE_TABLE[i] = (byte) (i - 65);
		}

		for (i = 122; i >= 97; i--)
		{
			DECODE_TABLE[i] = (byte) ((i - 97) + 26);
		}

		for (i = 57; i >= 48; i--)
		{
			DECODE_TABLE[i] = (byte) ((i - 48) + 52);
		}

		DECODE_TABLE[43] = 62;
		DECODE_TABLE[47] = 63;
		for (i = 0; i <= 25; i++)
		{
			ENCODE_TABLE[i] = (char) (65 + i);
		}

		int j;
		for (i = 26; i <= 51; i++)
		{
			ENCODE_TABLE[i] = (char) (((97 + i) - 26) + 0);
		}

		for (j = 0, i = 52; i <= 61; j++, i++)
		{
			ENCODE_TABLE[i] = (char) (48 + j);
		}

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	// Moves all non-whitespace chars to the front of the array and returns their count.
	private static int stripWhitespace(char[] chars)
	{
		if (chars != null)
		{
			int i = 0;
			int j = chars.length;
			for (int k = 0; k < j; k++)
			{
				if (!isWhitespace(chars[k]))
				{
					// i never passes k, so compacting in place never overwrites a char not yet
					// read; chars past the returned count are left stale.
					chars[i++] = chars[k];
				}
			}

			return i;
		} else
		{
			return 0;
		}
	}

	private static boolean isWhitespace(char c)
	{
		return (c == ' ') || (c == '\r') || (c == '\n') || (c == '\t');
	}

	public static byte[] decode(String s)
	{
		byte[] result;
		if (s == null)
		{
			result = null;
		} else
		{
			char[] chars = s.toCharArray();
			int length = stripWhitespace(chars);
			// The length is counted after whitespace removal: 7 characters returns null, while 8
			// gives two quads.
			if (length % 4 != 0)
			{
				result = null;
			} else
			{
				int quadCount = length / 4;
				// Empty or all-whitespace input decodes to an empty array, not null.
				if (quadCount == 0)
				{
					result = new byte[0];
				} else
				{
					// Sized for full quads only; padded endings are copied into a shorter array
					// below.
					byte[] decoded = new byte[quadCount * 3];
					int charIndex = 0;
					int byteIndex = 0;
					int quad;
					// Every quad except the last must be four alphabet characters, so an '=' here
					// returns null.
					for (quad = 0; quad < quadCount - 1; quad++)
					{
						char c1 = chars[charIndex++];
						if (!isBase64Char(c1))
						{
							return null;
						}

						char c2 = chars[charIndex++];
						if (!isBase64Char(c2))
						{
							return null;
						}

						char c3 = chars[charIndex++];
						if (!isBase64Char(c3))
						{
							return null;
						}

						char c4 = chars[charIndex++];
						if (!isBase64Char(c4))
						{
							return null;
						}

						byte b1 = DECODE_TABLE[c1];
						byte b2 = DECODE_TABLE[c2];
						byte b3 = DECODE_TABLE[c3];
						byte b4 = DECODE_TABLE[c4];
						// The four 6-bit values form 24 bits: b1 and the top two bits of b2 make
						// byte one, the low four bits of b2 and the top four of b3 make byte two,
						// and the low two bits of b3 plus b4 make byte three.
						decoded[byteIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
						decoded[byteIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
						decoded[byteIndex++] = (byte) (b3 << 6 | b4);
					}

					// The last quad may end in '=' padding.
					char first = chars[charIndex++];
					if (!isBase64Char(first))
					{
						return null;
					}

					char second = chars[charIndex++];
					if (!isBase64Char(second))
					{
						return null;
					}

					byte b1 = DECODE_TABLE[first];
					byte b2 = DECODE_TABLE[second];
					char third = chars[charIndex++];
					char fourth = chars[charIndex++];
					if (isBase64Char(third) && isBase64Char(fourth))
					{
						byte b3 = DECODE_TABLE[third];
						byte b4 = DECODE_TABLE[fourth];
						decoded[byteIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
						decoded[byteIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
						decoded[byteIndex] = (byte) (b3 << 6 | b4);
						return decoded;
					} else
					{
						// With two pads, 12 bits carry one byte, so the unused low four bits of b2
						// must be zero. After the loop, quad equals quadCount-1, so 8 chars ending
						// in '==' give quad 1 and a 4-byte result.
						if (isPadding(third) && isPadding(fourth))
						{
							if ((b2 & 0xf) != 0)
							{
								return null;
							}

							byte[] trimmed = new byte[quad * 3 + 1];
							System.arraycopy(decoded, 0, trimmed, 0, quad * 3);
							trimmed[byteIndex] = (byte) (b1 << 2 | b2 >> 4);
							return trimmed;
						}

						// With one pad, 18 bits carry two bytes, so the low two bits of b3 must be
						// zero; 8 chars ending in a single '=' give 5 bytes.
						if (!isPadding(third) && isPadding(fourth))
						{
							byte b3 = DECODE_TABLE[third];
							if ((b3 & 3) != 0)
							{
								return null;
							}

							byte[] trimmed = new byte[quad * 3 + 2];
							System.arraycopy(decoded, 0, trimmed, 0, quad * 3);
							trimmed[byteIndex] = (byte) ((b1 << 2) | (b2 >> 4));
							trimmed[byteIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
							return trimmed;
						} else
						{
							// Any other mix, such as '=' followed by an alphabet character, is
							// rejected.
							return null;
						}
					}
				}
			}
		}
		return result;
	}

	private static boolean isPadding(char c)
	{
		return c == '=';
	}

	private static boolean isBase64Char(char c)
	{
		// The range check comes first, so chars at or above 128 never index past the table.
		return (c < 128) && (DECODE_TABLE[c] != -1);
	}
}
