package app.audio;

/**
 * The player's vibration switch (on by default). It is kept in memory only: the settings screen
 * does not save it.
 */
public final class Settings {
   private static Settings instance;
   public boolean vibrationEnabled = true;

   public static Settings getInstance() {
      if (instance == null) {
         instance = new Settings();
      }

      return instance;
   }
}
