package edu.lanmerex.bee.protocol;

/**
 * An answer that carries a Status.
 */
public interface Response {
	Status getStatus();
}
