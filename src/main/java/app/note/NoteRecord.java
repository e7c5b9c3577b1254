package app.note;

/** skeleton */
public class NoteRecord  {
}
