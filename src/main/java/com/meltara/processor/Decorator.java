/*
 * Abstract base for touch decorators that holds the shared refresh-layout context and a next
 * IDecorator that subclasses can delegate to.
 */
package com.meltara.processor;

import com.meltara.widget.TwinklingRefreshLayout;

public abstract class Decorator implements IDecorator {

	protected TwinklingRefreshLayout.CoContext cp;
	protected IDecorator decorator;

	public Decorator(TwinklingRefreshLayout.CoContext processor, IDecorator decorator) {
		this.cp = processor;
		this.decorator = decorator;
	}

}
