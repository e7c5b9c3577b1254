package model;

/** skeleton */
public class NoteType  {
}
