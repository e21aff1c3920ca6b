/*
 * A marker event class that carries no data.
 */
package com.jy.coco.event

class CloseEvent
