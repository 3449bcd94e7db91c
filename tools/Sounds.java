import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes the placeholder sounds src/main/assets/sound/N.wav (8 kHz, 8-bit mono square tones):
 * 0 the looping menu music (two notes), 11 a click, 16 the map select, 23 a short blip.
 * Run from the project root: java tools/Sounds.java
 */
public class Sounds {
   public static void main(String[] args) throws IOException {
      Files.createDirectories(Paths.get("src/main/assets/sound"));
      write(0, new int[]{440, 660}, 2000);
      write(11, new int[]{1000}, 400);
      write(16, new int[]{660, 880}, 600);
      write(23, new int[]{1200}, 300);
   }

   /** Each note lasts samplesPerNote samples at 8000 Hz. */
   static void write(int id, int[] notes, int samplesPerNote) throws IOException {
      int length = notes.length * samplesPerNote;
      ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
      wav.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes());
      wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000);
      wav.putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(length);
      for (int i = 0; i < length; i++) {
         int period = 8000 / notes[i / samplesPerNote];
         wav.put((byte) (i % period < period / 2 ? 160 : 96));
      }
      try (FileOutputStream out = new FileOutputStream("src/main/assets/sound/" + id + ".wav")) {
         out.write(wav.array());
      }
   }
}
