package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.PdfSoundStream;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents a PDF sampled sound.
 */
public class Sound implements Serializable, Validatable {
	private static final long serialVersionUID = 1L;
	
	private double _samplingRate;
	private int _channels;
	private int _bitsPerSample;
	private SoundEncodingFormat _encodingFormat;
	private ImageInputStream _dataStream;
	
	public Sound() {
		this.setSamplingRate(22050.0);
		this.setChannels(1);
		this.setBitsPerSample(8);
		this.setEncodingFormat(SoundEncodingFormat.RAW);
		this.setDataStream(null);
	}

	/**
	 * The audio sampling rate in samples per second. Must be greater than zero.
	 */
	public final double getSamplingRate() {
		return _samplingRate;
	}

	/**
	 * The audio sampling rate in samples per second. Must be greater than zero.
	 */
	public final void setSamplingRate(double value) {
		_samplingRate = value;
	}

	/**
	 * The number of sound channels. Popular values are 1 (mono) and 2 (stereo).  Must be greater than zero.
	 */
	public final int getChannels() {
		return _channels;
	}

	/**
	 * The number of sound channels. Popular values are 1 (mono) and 2 (stereo).  Must be greater than zero.
	 */
	public final void setChannels(int value) {
		_channels = value;
	}

	/**
	 * The number of bits that define each sample value. Must be greater than zero.
	 */
	public final int getBitsPerSample() {
		return _bitsPerSample;
	}

	/**
	 * The number of bits that define each sample value. Must be greater than zero.
	 */
	public final void setBitsPerSample(int value) {
		_bitsPerSample = value;
	}

	/**
	 * The encoding format of the sample data.
	 */
	public final SoundEncodingFormat getEncodingFormat() {
		return _encodingFormat;
	}

	/**
	 * The encoding format of the sample data.
	 */
	public final void setEncodingFormat(SoundEncodingFormat value) {
		_encodingFormat = value;
	}

	/**
	 * The source of audio data as raw digitized sound samples.
	 */
	public final ImageInputStream getDataStream() {
		return _dataStream;
	}

	/**
	 * The source of audio data as raw digitized sound samples.
	 */
	public final void setDataStream(ImageInputStream value) {
		_dataStream = value;
	}
	
	@AtalaInternal
	public static Sound fromMLPdfSoundStream(PdfSoundStream stream) {
		Sound sound = new Sound();
		sound.setSamplingRate(stream.getR());
		sound.setChannels(stream.getC());
		sound.setBitsPerSample(stream.getB());
		sound.setEncodingFormat(SoundEncodingFormat.fromMLSoundEncodingFormat(stream.getE()));
		sound.setDataStream(stream.buildDecodableStream().toImageInputStream());
		
		return sound;
	}
	
	@AtalaInternal
	public PdfSoundStream toMLPdfSoundStream() {
		PdfSoundStream stream = new PdfSoundStream();
		toMLPdfSoundStream(this, stream);
		return stream;
	}
	
	@AtalaInternal
	public static void toMLPdfSoundStream(Sound sound, PdfSoundStream mlStream) {
		mlStream.setR(sound.getSamplingRate());
		mlStream.setC(sound.getChannels());
		mlStream.setB(sound.getBitsPerSample());
		mlStream.setE(sound.getEncodingFormat().toMLSoundEncodingFormat());
		mlStream.setStream(sound.getDataStream());
	}

	@Override
	public RepairContext makeRepairContext(Object context) {
		return new RepairContext();
	}

	private static final String[] encodedStrings;
	static {
		encodedStrings = new String[13];
		encodedStrings[0] = decode("");
		encodedStrings[1] = decode("");
		encodedStrings[2] = decode("");
		encodedStrings[3] = decode("");
		encodedStrings[4] = decode("");
		encodedStrings[5] = decode("");
		encodedStrings[6] = decode("");
		encodedStrings[7] = decode("");
		encodedStrings[8] = decode("");
		encodedStrings[9] = decode("");
		encodedStrings[10] = decode("");
		encodedStrings[11] = decode("");
		encodedStrings[12] = decode("");
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public void validate(ProblemList problemList, RepairContext repairContext) {
		if (this.getSamplingRate() <= 0)
			problemList.add(new SoundProblem(this, encodedStrings[6], encodedStrings[7], PdfRepairConsequences.serious(encodedStrings[4]), repairContext, new SamplingRateRepair(this)));
		
		if (this.getChannels() <= 0)
			problemList.add(new SoundProblem(this, encodedStrings[12], encodedStrings[3], PdfRepairConsequences.serious(encodedStrings[11]), repairContext, new ChannelsRepair(this)));
		
		if (this.getBitsPerSample() <= 0)
			problemList.add(new SoundProblem(this, encodedStrings[5], encodedStrings[9], PdfRepairConsequences.serious(encodedStrings[2]), repairContext, new BitsPerSampleRepair(this)));
		
		if (this.getDataStream() == null || !hasData(this.getDataStream()))
			problemList.add(new SoundProblem(this, encodedStrings[8], encodedStrings[10], PdfRepairConsequences.serious(encodedStrings[1]), repairContext, new DataStreamRepair(this)));
	}

	private static boolean hasData(ImageInputStream stream) {
		try {
			if (stream.length() < 0) {
				// the length is unknown: look for a first byte
				stream.mark();
				boolean any = stream.read() >= 0;
				stream.reset();
				return any;
			}
			return stream.length() > 0;
		}
		catch (IOException e) {
			return false;
		}
	}
	
	public static Sound fromWavReader(WavReader wr) {
		if ((wr.getCompression() != WavCompression.PCM && wr.getCompression() != WavCompression.MULAW && wr.getCompression() != WavCompression.ALAW)
		|| (wr.getChannels() != 1 && wr.getChannels() != 2)
		|| (wr.getBitsPerSample() != 8 && wr.getBitsPerSample() != 16)
		|| (wr.getSamplingRate() != 8000 && wr.getSamplingRate() != 11025 && wr.getSamplingRate() != 22050))
			return null;
			
		ImageInputStream stream = wr.getDataStream();
		if (stream == null)
			return null;

		Sound s = new Sound();
		s.setDataStream(stream);
		s.setBitsPerSample(wr.getBitsPerSample());
		s.setChannels(wr.getChannels());
		s.setEncodingFormat(Sound.toEncodingFormat(wr.getCompression()));
		if (wr.getCompression() == WavCompression.PCM && wr.getBitsPerSample() == 16) {
			s.setEncodingFormat(SoundEncodingFormat.SIGNED);
			s.setDataStream(Sound.swapBytePairs(stream));
		}
		s.setSamplingRate(wr.getSamplingRate());
		return s;
	}

	// 16-bit WAV samples are little-endian, those of a PDF sound big-endian.
	private static ImageInputStream swapBytePairs(ImageInputStream stream) {
		try {
			byte[] data = new byte[(int) stream.length()];
			stream.seek(0);
			stream.readFully(data);
			for (int i = 0; i + 1 < data.length; i += 2) {
				byte b = data[i];
				data[i] = data[i + 1];
				data[i + 1] = b;
			}
			return new ByteArrayImageInputStream(data);
		}
		catch (IOException e) {
			return null;
		}
	}
	
	private static SoundEncodingFormat toEncodingFormat(WavCompression compression) {
		switch(compression) {
		case PCM:
			return SoundEncodingFormat.RAW;
		case MULAW:
			return SoundEncodingFormat.MULAW;
		case ALAW:
			return SoundEncodingFormat.ALAW;
		default:
			throw new IllegalArgumentException(encodedStrings[0]);
		}
	}
}
