package types;

/** Voice quality of a language pack, from its variant's type letter. */
public enum Quality {
    UNKNOWN, NORMAL, HIGH
}
