package Sdk.interfaces;

/**
 * A screen that a canvas manager can be handed through InterCanvasManager.setCurrent.
 */
public interface InterCanvas {

}
