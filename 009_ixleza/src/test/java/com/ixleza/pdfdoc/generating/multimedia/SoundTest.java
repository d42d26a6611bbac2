package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.PdfSoundStream;
import com.ixleza.pdfdoc.midlevel.SoundEncoding;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import org.junit.jupiter.api.Test;

class SoundTest {
	// A RIFF WAVE file: an fmt chunk of the given size (16, or 18 + extra bytes), an odd-sized LIST chunk, then the data.
	static byte[] wav(int format, int channels, int rate, int bits, byte[] extra, byte[] data) {
		int fmtSize = extra == null ? 16 : 18 + extra.length;
		ByteBuffer b = ByteBuffer.allocate(12 + 8 + fmtSize + 8 + 3 + 1 + 8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(fmtSize).putShort((short) format).putShort((short) channels).putInt(rate)
				.putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
		if (extra != null) {
			b.putShort((short) extra.length).put(extra);
		}
		b.put("LIST".getBytes()).putInt(3).put(new byte[] { 1, 2, 3 }).put((byte) 0);
		b.put("data".getBytes()).putInt(data.length).put(data);
		return b.array();
	}

	static byte[] readAll(ImageInputStream s) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		s.seek(0);
		int c;
		while ((c = s.read()) >= 0) {
			out.write(c);
		}
		return out.toByteArray();
	}

	@Test
	void d7EmbedsEightAndSixteenBitWavSounds() throws Exception {
		byte[] samples8 = { (byte) 0x80, (byte) 0xff, 0x00, 0x7f };
		Sound s8 = Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 1, 8000, 8, null, samples8))));
		PdfSoundStream ml8 = s8.toMLPdfSoundStream();
		assertEquals(8000.0, ml8.getR());
		assertEquals(1, ml8.getC());
		assertEquals(8, ml8.getB());
		assertEquals(SoundEncoding.RAW, ml8.getE());
		assertArrayEquals(samples8, readAll(s8.getDataStream()));

		// 16-bit WAV samples are signed little-endian; a PDF sound takes them signed big-endian
		byte[] samples16 = { 0x01, 0x02, (byte) 0xfe, (byte) 0xff };
		Sound s16 = Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 2, 22050, 16, null, samples16))));
		PdfSoundStream ml16 = s16.toMLPdfSoundStream();
		assertEquals(2, ml16.getC());
		assertEquals(16, ml16.getB());
		assertEquals(SoundEncoding.SIGNED, ml16.getE());
		assertArrayEquals(new byte[] { 0x02, 0x01, (byte) 0xff, (byte) 0xfe }, readAll(s16.getDataStream()));
	}

	@Test
	void readerTakesExtraFormatBytesAndSkipsPaddedChunks() throws Exception {
		AtalaWavReader r = new AtalaWavReader(new ByteArrayImageInputStream(wav(7, 1, 11025, 8, new byte[] { 9, 8 }, new byte[] { 5, 6, 7 })));
		assertEquals(WavCompression.MULAW, r.getCompression());
		assertArrayEquals(new byte[] { 9, 8 }, r.getExtraFormatBytes());
		assertArrayEquals(new byte[] { 5, 6, 7 }, readAll(r.getDataStream()));
		assertEquals(SoundEncodingFormat.MULAW, Sound.fromWavReader(r).getEncodingFormat());
	}

	@Test
	void unsupportedFormatsAndBrokenFilesGiveNoSound() {
		// an ADPCM sound, a rate PDF sounds do not take, and a file that is no RIFF file
		assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(2, 1, 8000, 8, new byte[0], new byte[2])))));
		assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 1, 44100, 8, null, new byte[2])))));
		byte[] bad = wav(1, 1, 8000, 8, null, new byte[2]);
		bad[0] = 'X';
		assertEquals(WavCompression.UNKNOWN, new AtalaWavReader(new ByteArrayImageInputStream(bad)).getCompression());
	}

	@Test
	void validationFindsEachBadValueAndItsRepairMendsIt() {
		Sound s = new Sound();
		s.setSamplingRate(0);
		s.setChannels(0);
		s.setBitsPerSample(0);
		ProblemList problems = new ProblemList();
		s.validate(problems, s.makeRepairContext(null));
		assertEquals(4, problems.size());
		for (Object p : problems) {
			((Problem<?, ?>) p).repair();
		}
		ProblemList again = new ProblemList();
		s.validate(again, new RepairContext());
		assertEquals(0, again.size());
		assertEquals(22050.0, s.getSamplingRate());
		assertEquals(1, s.getChannels());
	}

	@Test
	void dataOfUnknownLengthIsFoundByItsFirstByte() throws Exception {
		Sound s = new Sound();
		// a stream cached from an input stream does not know its length
		s.setDataStream(new MemoryCacheImageInputStream(new ByteArrayInputStream(new byte[] { 5, 6 })));
		ProblemList problems = new ProblemList();
		s.validate(problems, new RepairContext());
		assertEquals(0, problems.size());
		assertArrayEquals(new byte[] { 5, 6 }, readAll(s.getDataStream()));
		s.setDataStream(new MemoryCacheImageInputStream(new ByteArrayInputStream(new byte[0])));
		s.validate(problems, new RepairContext());
		assertEquals(1, problems.size(), "an empty stream is still no data");
	}

	@Test
	void soundFromMidLevelStreamKeepsItsValues() {
		PdfSoundStream ml = new PdfSoundStream();
		ml.setR(11025);
		ml.setC(2);
		ml.setB(16);
		ml.setE(SoundEncoding.A_LAW);
		ml.setStream(new ByteArrayImageInputStream(new byte[] { 1, 2 }));
		Sound s = Sound.fromMLPdfSoundStream(ml);
		assertEquals(SoundEncodingFormat.ALAW, s.getEncodingFormat());
		assertEquals(11025.0, s.getSamplingRate());
	}
}
