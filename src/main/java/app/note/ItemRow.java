package app.note;

/** skeleton */
public class ItemRow  {
}
