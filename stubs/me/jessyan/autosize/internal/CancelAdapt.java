// Stand-in for AndroidAutoSize's marker: an activity implementing it keeps the system's own density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
