/*
 * MD5 hashing, in two separate ways. The hand-written path holds its running hash in state, count
 * and buffer: reset loads the starting words, and update splits input into 64-byte blocks. Each
 * full block goes to transform, which runs 64 steps through roundF, roundG, roundH and roundI and
 * adds the result into state, while encode writes longs out as little-endian bytes. md5Hex never
 * touches these fields and hashes through the platform MessageDigest instead.
 */
package app.crypto.md5;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

  /**
   * One shared object, so every caller using it also shares its state, count and buffer.
   */
  public static final Md5 INSTANCE = new Md5();

  /**
   * Indexed by a nibble value from 0 to 15, giving lowercase hex.
   */
  public static final char[] HEX_DIGITS =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  /**
   * The four 32-bit chaining words, kept in longs; only their low 32 bits affect later steps and
   * encode.
   */
  public long[] state;
  /**
   * Total input length in bits, with count[0] as the main counter and count[1] taking carries and
   * high bits.
   */
  public long[] count;
  /**
   * Holds the bytes of a block that is not yet full between update calls, at most 63 of them.
   */
  public byte[] buffer;
  /**
   * 64 bytes: the first is -128 (0x80) and the rest are zero.
   */
  public static final byte[] PADDING = {-128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  public byte[] digestBytes;

  public String digestText;

  /**
   * The arrays are allocated before reset because reset writes into state and count.
   */
  public Md5() {
    this.state = new long[4];
    this.count = new long[2];
    this.buffer = new byte[64];
    this.digestBytes = new byte[16];
    this.reset();
  }

  /**
   * Maps a signed byte to 0..255, so -1 gives 255 and 5 stays 5.
   */
  public static long unsignedByte(byte it) {
    return it < 0 ? (long) (it & 255) : (long) it;
  }

  // rotation is done on the 32-bit value, then sign-extended before adding b
  public final long roundF(long a, long b, long c, long d, long x, long s, long t) {
    // The long sum may pass 32 bits; the int cast below keeps only the low 32 bits, which is all
    // MD5 needs.
    long a2 = a + (c & b | d & (b ^ -1L)) + x + t;
    int bits = (int) s;
    // Shifts run only from 4 to 23, so neither shift is ever 0 or 32; rotating 0x80000000 by 7
    // gives 0x00000040.
    a2 = (int) a2 << bits | (int) a2 >>> 32 - bits;
    return a2 + b;
  }

  public final long roundG(long a, long b, long c, long d, long x, long s, long t) {
    // The mix picks c where d has a 1 bit and picks b where d has a 0 bit.
    long a2 = a + (b & d | c & (d ^ -1L)) + x + t;
    int bits = (int) s;
    a2 = (int) a2 << bits | (int) a2 >>> 32 - bits;
    return a2 + b;
  }

  public final long roundH(long a, long b, long c, long d, long x, long s, long t) {
    // The mix XORs all three words.
    long a2 = a + (b ^ c ^ d) + x + t;
    int bits = (int) s;
    a2 = (int) a2 << bits | (int) a2 >>> 32 - bits;
    return a2 + b;
  }

  public final long roundI(long a, long b, long c, long d, long x, long s, long t) {
    // The mix is c XOR (b OR NOT d).
    long a2 = a + ((b | d ^ -1L) ^ c) + x + t;
    int bits = (int) s;
    a2 = (int) a2 << bits | (int) a2 >>> 32 - bits;
    return a2 + b;
  }

  /**
   * Loads the standard MD5 starting words. buffer is not cleared, since index comes from count and
   * stale bytes are overwritten before they are read.
   */
  public final void reset() {
    this.count[0] = 0L;
    this.count[1] = 0L;
    this.state[0] = 1732584193L;
    this.state[1] = 4023233417L;
    this.state[2] = 2562383102L;
    this.state[3] = 271733878L;
  }

  public final void update(byte[] input, int inSize) {
    int i;
    byte[] block = new byte[64];
    // Bytes already buffered are the bit count divided by 8, modulo 64.
    int index = (int) (this.count[0] >>> 3) & 63;
    this.count[0] += (long) (inSize << 3);
    // A result smaller than the amount just added means count[0] wrapped, so one is carried into
    // count[1].
    if (this.count[0] < (long) (inSize << 3)) {
      ++this.count[1];
    }

    // The top bits of the byte count, shifted out when it became bits, are added to count[1].
    this.count[1] += (long) (inSize >>> 29);
    // Trace: with index 60 and inSize 10, partLen is 4. The buffer is completed and hashed, the
    // loop is skipped because 4+63 is not below 10, and the 6 bytes left go to buffer[0].
    int partLen = 64 - index;
    if (inSize >= partLen) {
      this.copyBytes(this.buffer, input, index, 0, partLen);
      this.transform(this.buffer);

      // Whole 64-byte blocks are copied from input into block and hashed, without passing through
      // buffer.
      for (i = partLen; i + 63 < inSize; i += 64) {
        this.copyBytes(block, input, 0, i, 64);
        this.transform(block);
      }

      index = 0;
    } else {
      // The input does not fill the buffer, so all inSize bytes are appended after index.
      i = 0;
    }

    // Copies the tail into buffer; when input ended exactly on a block, this copies zero bytes.
    this.copyBytes(this.buffer, input, index, i, inSize - i);
  }

  /**
   * Copies inSize bytes from input[offset] into output[pos]; going past either array throws
   * ArrayIndexOutOfBoundsException.
   */
  public final void copyBytes(byte[] output, byte[] input, int pos, int offset, int inSize) {
    for (int i = 0; i < inSize; ++i) {
      output[pos + i] = input[offset + i];
    }

  }

  /**
   * buf must hold at least 64 bytes. The four rounds each use 16 steps, and each step updates one
   * working word and rotates the roles of a, b, c and d.
   */
  public final void transform(byte[] buf) {
    long a = this.state[0];
    long b = this.state[1];
    long c = this.state[2];
    long d = this.state[3];
    long[] x = new long[16];
    int j = 0;
    int i = 0;

    // Little-endian words: bytes 01 02 03 04 become 0x04030201.
    while (i < 64) {
      x[j] = unsignedByte(buf[i]) | unsignedByte(buf[i + 1]) << 8 | unsignedByte(buf[i + 2]) << 16
          | unsignedByte(buf[i + 3])
          << 24;
      ++j;
      i += 4;
    }

    // Round one reads x[0] through x[15] in order, with shifts 7, 12, 17 and 22.
    a = this.roundF(a, b, c, d, x[0], 7L, 3614090360L);
    d = this.roundF(d, a, b, c, x[1], 12L, 3905402710L);
    c = this.roundF(c, d, a, b, x[2], 17L, 606105819L);
    b = this.roundF(b, c, d, a, x[3], 22L, 3250441966L);
    a = this.roundF(a, b, c, d, x[4], 7L, 4118548399L);
    d = this.roundF(d, a, b, c, x[5], 12L, 1200080426L);
    c = this.roundF(c, d, a, b, x[6], 17L, 2821735955L);
    b = this.roundF(b, c, d, a, x[7], 22L, 4249261313L);
    a = this.roundF(a, b, c, d, x[8], 7L, 1770035416L);
    d = this.roundF(d, a, b, c, x[9], 12L, 2336552879L);
    c = this.roundF(c, d, a, b, x[10], 17L, 4294925233L);
    b = this.roundF(b, c, d, a, x[11], 22L, 2304563134L);
    a = this.roundF(a, b, c, d, x[12], 7L, 1804603682L);
    d = this.roundF(d, a, b, c, x[13], 12L, 4254626195L);
    c = this.roundF(c, d, a, b, x[14], 17L, 2792965006L);
    b = this.roundF(b, c, d, a, x[15], 22L, 1236535329L);
    // Round two starts at x[1] and steps by 5 mod 16: 1, 6, 11, 0 and so on.
    a = this.roundG(a, b, c, d, x[1], 5L, 4129170786L);
    d = this.roundG(d, a, b, c, x[6], 9L, 3225465664L);
    c = this.roundG(c, d, a, b, x[11], 14L, 643717713L);
    b = this.roundG(b, c, d, a, x[0], 20L, 3921069994L);
    a = this.roundG(a, b, c, d, x[5], 5L, 3593408605L);
    d = this.roundG(d, a, b, c, x[10], 9L, 38016083L);
    c = this.roundG(c, d, a, b, x[15], 14L, 3634488961L);
    b = this.roundG(b, c, d, a, x[4], 20L, 3889429448L);
    a = this.roundG(a, b, c, d, x[9], 5L, 568446438L);
    d = this.roundG(d, a, b, c, x[14], 9L, 3275163606L);
    c = this.roundG(c, d, a, b, x[3], 14L, 4107603335L);
    b = this.roundG(b, c, d, a, x[8], 20L, 1163531501L);
    a = this.roundG(a, b, c, d, x[13], 5L, 2850285829L);
    d = this.roundG(d, a, b, c, x[2], 9L, 4243563512L);
    c = this.roundG(c, d, a, b, x[7], 14L, 1735328473L);
    b = this.roundG(b, c, d, a, x[12], 20L, 2368359562L);
    // Round three starts at x[5] and steps by 3 mod 16: 5, 8, 11, 14 and so on.
    a = this.roundH(a, b, c, d, x[5], 4L, 4294588738L);
    d = this.roundH(d, a, b, c, x[8], 11L, 2272392833L);
    c = this.roundH(c, d, a, b, x[11], 16L, 1839030562L);
    b = this.roundH(b, c, d, a, x[14], 23L, 4259657740L);
    a = this.roundH(a, b, c, d, x[1], 4L, 2763975236L);
    d = this.roundH(d, a, b, c, x[4], 11L, 1272893353L);
    c = this.roundH(c, d, a, b, x[7], 16L, 4139469664L);
    b = this.roundH(b, c, d, a, x[10], 23L, 3200236656L);
    a = this.roundH(a, b, c, d, x[13], 4L, 681279174L);
    d = this.roundH(d, a, b, c, x[0], 11L, 3936430074L);
    c = this.roundH(c, d, a, b, x[3], 16L, 3572445317L);
    b = this.roundH(b, c, d, a, x[6], 23L, 76029189L);
    a = this.roundH(a, b, c, d, x[9], 4L, 3654602809L);
    d = this.roundH(d, a, b, c, x[12], 11L, 3873151461L);
    c = this.roundH(c, d, a, b, x[15], 16L, 530742520L);
    b = this.roundH(b, c, d, a, x[2], 23L, 3299628645L);
    // Round four starts at x[0] and steps by 7 mod 16: 0, 7, 14, 5 and so on.
    a = this.roundI(a, b, c, d, x[0], 6L, 4096336452L);
    d = this.roundI(d, a, b, c, x[7], 10L, 1126891415L);
    c = this.roundI(c, d, a, b, x[14], 15L, 2878612391L);
    b = this.roundI(b, c, d, a, x[5], 21L, 4237533241L);
    a = this.roundI(a, b, c, d, x[12], 6L, 1700485571L);
    d = this.roundI(d, a, b, c, x[3], 10L, 2399980690L);
    c = this.roundI(c, d, a, b, x[10], 15L, 4293915773L);
    b = this.roundI(b, c, d, a, x[1], 21L, 2240044497L);
    a = this.roundI(a, b, c, d, x[8], 6L, 1873313359L);
    d = this.roundI(d, a, b, c, x[15], 10L, 4264355552L);
    c = this.roundI(c, d, a, b, x[6], 15L, 2734768916L);
    b = this.roundI(b, c, d, a, x[13], 21L, 1309151649L);
    a = this.roundI(a, b, c, d, x[4], 6L, 4149444226L);
    d = this.roundI(d, a, b, c, x[11], 10L, 3174756917L);
    c = this.roundI(c, d, a, b, x[2], 15L, 718787259L);
    b = this.roundI(b, c, d, a, x[9], 21L, 3951481745L);
    // The block's result is added to the chaining words without masking, so higher bits may build
    // up but never reach the low 32.
    long[] _tmp = this.state;
    _tmp[0] += a;
    _tmp = this.state;
    _tmp[1] += b;
    _tmp = this.state;
    _tmp[2] += c;
    _tmp = this.state;
    _tmp[3] += d;
  }

  /**
   * inSize counts output bytes and should be a multiple of 4; each long gives its low 32 bits, so
   * 0x04030201 is written as 01 02 03 04.
   */
  public final void encode(byte[] output, long[] input, int inSize) {
    int i = 0;
    int j = 0;

    while (j < inSize) {
      output[j] = (byte) ((int) (input[i] & 255L));
      output[j + 1] = (byte) ((int) (input[i] >>> 8 & 255L));
      output[j + 2] = (byte) ((int) (input[i] >>> 16 & 255L));
      output[j + 3] = (byte) ((int) (input[i] >>> 24 & 255L));
      ++i;
      j += 4;
    }

  }

  /**
   * Hashes the UTF-8 bytes of input and returns 32 lowercase hex characters.
   */
  public String md5Hex(String input) {
    MessageDigest digest = null;
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    digest.update(input.getBytes(Charset.forName("UTF-8")));
    byte[] messageDigest = digest.digest();

    StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
    for (int i = 0; i < messageDigest.length; i++) {
      // Masking stops a signed byte from giving a negative index: -91 (0xA5) becomes 0xA0, then 10
      // after the shift, then 'a', and the next line adds '5'.
      hexString.append(HEX_DIGITS[(messageDigest[i] & 0xf0) >>> 4]);
      hexString.append(HEX_DIGITS[messageDigest[i] & 0x0f]);
    }
    return hexString.toString();
  }
}
