package types;

/** The synthesis engine a voice runs on: the PowerTTS engine, or the AI engine for the models listed for it. */
public enum EngineType {
    POWER, AI
}
