package com.beltevo.tuner;

/**
 * A sound fragment, the type that AudioProcessor.process takes.
 */
public class AudioEvent {
}
