/* Stand-in for jBPM 4 (org.jbpm.api.model.ActivityCoordinates), written from this project's calls. */
package org.jbpm.api.model;

public interface ActivityCoordinates {
	int getX();
	int getY();
	int getWidth();
	int getHeight();
}
