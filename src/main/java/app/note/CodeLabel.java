package app.note;

/** skeleton */
public class CodeLabel  {
}
