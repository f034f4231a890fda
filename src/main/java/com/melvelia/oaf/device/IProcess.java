package com.melvelia.oaf.device;

public interface IProcess {
    void updateProgress(UpdateProgress progress);
}
