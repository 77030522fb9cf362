package br.com.talsaren;

import android.widget.BaseAdapter;

import br.com.talsaren.tasks.core.TaskBase;

public abstract class CommomAdapter extends BaseAdapter{
	
	protected TaskBase task = null;
	public CommomAdapter(){
		super();
	}
	
	public TaskBase getTask(){		
		return task;
	}
	public TaskBase executeHttpFetchTask(){		
		this.task.execute(); // Executar a task.
		return task;
	}
		
}
