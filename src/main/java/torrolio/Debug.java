package torrolio;

/**
 * Marker interface; implementing classes carry no extra members.
 */
public interface Debug
{
}
