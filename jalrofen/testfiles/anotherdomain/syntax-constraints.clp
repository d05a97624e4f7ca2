; No syntax constraints.
