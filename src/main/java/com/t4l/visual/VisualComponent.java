package com.t4l.visual;

import com.t4l.tree.DocumentNode;

/** A node of the visual tree: pages, page groups and members. */
public abstract class VisualComponent extends DocumentNode {
}
